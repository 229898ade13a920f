/*
 * Robolectric tests of the photo index screen and its detail screen. Each test starts Gallery58456
 * through start, then drives it through grid cells, long-press menus and permission results. It
 * checks the intents started, the files written, the toasts shown and what the asset provider
 * serves. The helper choose builds a context menu the way the system does and dispatches the first
 * item of a group: group 1 sets the wallpaper and group 3 shares.
 */
package com.cydabex.ohl486774;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Native graphics lets decoded bitmaps hold real pixel values, which centre reads to tell the
 * photos apart by colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery58456Test {
	/**
	 * The storage permission is granted, denied or asked for in the wallpaper tests.
	 */
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup takes the activity through create, start and resume. Idling the main looper then runs
	 * the layout and any other work posted to it, so the grid has child cells to click.
	 */
	private Gallery58456 start () {
		Gallery58456 activity = Robolectric.buildActivity(Gallery58456.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static RecyclerView grid (Gallery58456 activity) {
		return activity.findViewById(R.id.recycler);
	}

	// long-presses the cell as the system does, builds its menu and chooses the item of the group
	private static MenuItem choose (Gallery58456 activity, int cell, int group) {
		// createContextMenu calls the cell's context menu listener, the same as a long press, so
		// the items carry the activity's own groups and ids. If no item has the group, nothing is
		// dispatched and null is returned.
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		grid(activity).getChildAt(cell).createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group) {
				activity.onContextItemSelected(menu.getItem(i));
				return menu.getItem(i);
			}
		}
		return null;
	}

	/**
	 * Reads the stream to its end and closes it. Tests compare asset bytes with copied files and
	 * provider output this way.
	 */
	private static byte[] read (InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int len; (len = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Cell order maps to assets as the tests use them: 0 to red.jpg, 1 to green.jpg, 3 to
	 * yellow.jpg.
	 */
	private byte[] asset (String name) throws IOException {
		return read(app.getAssets().open("Gallery58456/gallery_0/" + name));
	}

	/**
	 * This assumes the view holds a BitmapDrawable; with no drawable the call throws.
	 */
	private static int centre (ImageView view) {
		Bitmap bitmap = ((BitmapDrawable)view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void startShowsTheGridWithColumnsFromTheDisplay () {
		Gallery58456 activity = start();

		assertEquals("Photo Index", activity.getTitle().toString());
		assertEquals(4, grid(activity).getAdapter().getItemCount());
		// 320x470: min(106, 156) = 106, 320/106 = 3 < 3.02, so 4 columns of 80
		assertEquals(4, ((GridLayoutManager)grid(activity).getLayoutManager()).getSpanCount());
		assertEquals(80, grid(activity).getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
		assertNotNull(activity.findViewById(R.id.contentAdLayout));
	}

	@Test
	public void cellGetsItsThumbnailFromTheBackgroundLoad () throws InterruptedException {
		ImageView thumbnail = grid(start()).getChildAt(0).findViewById(R.id.thumbnail);
		// The thumbnail is decoded on the cache's loader thread, so this polls up to 200 times at
		// 10 ms, about two seconds. Each idle delivers the callback posted to the main looper.
		for (int i = 0; i < 200 && thumbnail.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		int pixel = centre(thumbnail);
		assertTrue(Color.red(pixel) > 150 && Color.green(pixel) < 100);
		// The callback clears the tag after setting the drawable, so a null tag shows it went
		// through the matching branch.
		assertNull(thumbnail.getTag());
	}

	@Test
	public void thumbnailIsNotPutIntoACellThatWaitsForAnotherAsset () {
		// The view waits for the blue asset, so a callback for the red one must leave it
		// untouched.
		ImageView view = new ImageView(app);
		view.setTag("Gallery58456/gallery_0/thumb_blue.jpg");
		new ThumbnailLoadCallback(view, "Gallery58456/gallery_0/thumb_red.jpg")
			.onThumbnailLoaded(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));

		assertNull(view.getDrawable());
		assertEquals("Gallery58456/gallery_0/thumb_blue.jpg", view.getTag());
	}

	@Test
	public void tapOpensTheDetailScreenWithThatPhoto () {
		Gallery58456 activity = start();
		// Cell 1 holds the second photo, green.jpg, so its index and its green centre pixel are
		// checked.
		grid(activity).getChildAt(1).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery58456_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));
		// The detail screen is built from the very intent the tap started.
		Gallery58456_Content content = Robolectric.buildActivity(Gallery58456_Content.class, intent).setup().get();
		int pixel = centre(content.findViewById(R.id.photo));
		assertTrue(Color.green(pixel) > 100 && Color.red(pixel) < 100);

		// an index that names no photo still opens the screen, empty
		intent.putExtra("index_position", 9);
		content = Robolectric.buildActivity(Gallery58456_Content.class, intent).setup().get();
		assertNull(((ImageView)content.findViewById(R.id.photo)).getDrawable());
	}

	@Test
	public void menuShowsItsTitleAndBothActions () {
		Gallery58456 activity = start();
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		grid(activity).getChildAt(2).createContextMenu(menu);

		// The menu has exactly two items. The share item has id 2, while choose picks it by its
		// group, 3.
		assertEquals("Photo", menu.getHeaderTitle().toString());
		assertEquals(2, menu.size());
		assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
		assertEquals("Share", menu.getItem(1).getTitle().toString());
		assertEquals(2, menu.getItem(1).getItemId());
	}

	@Test
	public void wallpaperCopiesThePhotoAndStartsTheSetAsChooser () throws IOException {
		// Granting first lets the wallpaper flow skip the permission request.
		shadowOf(app).grantPermissions(WRITE);
		Gallery58456 activity = start();
		choose(activity, 0, 1);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The photo is offered as a MediaStore image row, not as a file path.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		// The test takes the first entry under Pictures as the app's photo folder, so it relies on
		// nothing else being there.
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()[0];
		assertArrayEquals(asset("red.jpg"), read(new FileInputStream(new File(folder, "wallpaper.jpg"))));
		// The copy is announced to the media scanner by a broadcast.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());

		// a second time, the first copy is kept
		choose(activity, 1, 1);
		assertArrayEquals(asset("green.jpg"), read(new FileInputStream(new File(folder, "wallpaper1.jpg"))));

		// a MediaStore row that holds the file already is reused, and its cursor closed
		RoboCursor rows = new RoboCursor();
		rows.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
		// With a row whose id is 7, the attach URI must end in /7 instead of pointing to a new
		// row.
		rows.setResults(new Object[][] { { 7 } });
		shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows);
		choose(activity, 2, 1);
		attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", attach.getData().toString());
		assertTrue(rows.isClosed());
	}

	@Test
	public void failedCopyShowsTheFailureToastAndOffersNoFile () throws IOException {
		shadowOf(app).grantPermissions(WRITE);
		Gallery58456 activity = start();
		choose(activity, 0, 1);
		shadowOf(activity).getNextStartedActivity();
		// the photo folder becomes a plain file, so no copy can be written into it
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()[0];
		// Each step must succeed in order: the file is removed, then the empty folder, then a
		// plain file takes the folder's name.
		assertTrue(new File(folder, "wallpaper.jpg").delete() && folder.delete() && folder.createNewFile());
		choose(activity, 1, 1);

		// After the failed copy, no chooser is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAChooserTheWallpaperIsSetAndOneToastFollowsTheBroadcast () {
		shadowOf(app).grantPermissions(WRITE);
		// Robolectric now starts only intents that some activity resolves, so the set-as chooser
		// cannot start. The test then expects the bitmap to have been set through
		// WallpaperManager.
		shadowOf(app).checkActivities(true);
		Gallery58456 activity = start();
		choose(activity, 2, 1);

		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// Two change broadcasts still give a single toast, so the success message is shown once.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void missingPermissionIsRequestedAndOnlyAGrantGoesOn () {
		Gallery58456 activity = start();
		choose(activity, 0, 1);
		// A missing grant makes the activity request the permission with request code 2.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		// This drains anything started so far, so the check below sees only what the denial
		// starts.
		shadowOf(activity).getNextStartedActivity();

		// A denied result starts nothing.
		activity.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(app).grantPermissions(WRITE);
		// Only after a real grant does the same result code start the chooser.
		activity.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void rationaleDialogAsksBeforeTheRequest () {
		// With a rationale due, the activity shows a dialog before any permission request.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		Gallery58456 activity = start();
		choose(activity, 0, 1);

		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		// No request is made until the dialog's positive button is pressed.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button leads to the same request code, 2, as the direct request.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void shareSendsAUriThatTheProviderServesWithThePhotosBytes () throws IOException {
		Gallery58456 activity = start();
		choose(activity, 3, 3);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The authority is the provider's class name and the path is the asset path.
		// FileAssetProvider strips the leading slash before opening the asset.
		assertEquals("content://com.cydabex.ohl486774.provider.FileAssetProvider/Gallery58456/gallery_0/yellow.jpg", stream.toString());
		assertArrayEquals(asset("yellow.jpg"), read(app.getContentResolver().openInputStream(stream)));
		// The type is guessed from the last path segment, so the .jpg name gives image/jpeg.
		assertEquals("image/jpeg", app.getContentResolver().getType(stream));
	}
}
