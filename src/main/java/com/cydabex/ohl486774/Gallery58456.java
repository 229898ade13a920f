/*
 * Shows a grid of square photo thumbnails from packaged assets, opens a detail activity when one
 * is tapped, and offers set-as-wallpaper and share actions from a long-press context menu.
 * Thumbnails come from one string array resource and full images from another, both under the same
 * asset folder, so the two arrays are matched by position. The wallpaper action runs from
 * onContextItemSelected through a storage permission check, then setAsWallpaper. That either
 * streams the asset into WallpaperManager or goes through setAsImage, which copies the asset to
 * public storage, registers it with the media store and offers an ATTACH_DATA chooser.
 * selectedPosition carries the chosen photo across the asynchronous permission request, and
 * wallpaperChangePending links a wallpaper attempt to the broadcast receiver registered in
 * onCreate and unregistered in onDestroy.
 */
package com.cydabex.ohl486774;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is its own PhotoClickListener, so each thumbnail holder reports taps back to
 * onPhotoClick through the listener it is given.
 */
public class Gallery58456 extends AndromoActivity implements PhotoClickListener {
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Only created in onCreate when the recycler view is found in the layout; otherwise it stays
	 * null.
	 */
	PhotoAdapter photoAdapter;
	// start index
	int startIndex = -1;

	// defines whether setting as wallpaper or sharing is enabled
	private static boolean wallpaperEnabled = !DeviceCapabilities.isRestricted();
	/**
	 * Static so the static ThumbnailHolder can read it; when both this and wallpaperEnabled are
	 * false, no context menu listener is attached to thumbnails.
	 */
	private static boolean shareEnabled = true;

	/**
	 * Shared by every instance; usesNoneStyle asks it whether the "none" setting is set.
	 */
	private static AndromoActivity.SettingChecker settingChecker = new AndromoActivity.SettingChecker();

	// request code for the permission request
	int permissionRequestCode;
	/**
	 * Stores the photo position before a permission request, because the answer arrives later in
	 * onRequestPermissionsResult, which has no menu item to read it from.
	 */
	private int selectedPosition;

	private int pendingPosition = -1;

	// flag to store whether we have just set the wallpaper (will be set to FALSE if failure)
	private boolean wallpaperChangePending = false;

	// broadcast receiver for wallpaper update (in case wallpaper is being set)
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	// adapter for the photo grids
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		/**
		 * Obtained once in the constructor; onBindViewHolder takes a non-null result as an image
		 * ready to show, and on null leaves the view to the ThumbnailLoadCallback it passed in.
		 */
		private ThumbnailCache imageCache = null;
		int photoIndexArrayId = R.array.Gallery58456_photo_index_files;
		/**
		 * Thumbnail names read once in the constructor; position i maps to fileNames[i], and the
		 * item count is the array length. getPhotoAssetPath reads a different array for full
		 * images, so both must list photos in the same order.
		 */
		String[] fileNames;
		Resources resources;
		private PhotoClickListener clickListener;
		/**
		 * Side length in pixels of each square thumbnail; onCreate passes the computed column
		 * width.
		 */
		private int thumbnailSize;

		public PhotoAdapter (Context context, int thumbnailSize, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageCache = ThumbnailCache.getInstance(context);
			resources = context.getResources();
			fileNames = resources.getStringArray(photoIndexArrayId);
			this.thumbnailSize = thumbnailSize;
			clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			return fileNames.length;
		}

		/**
		 * Being static, the holder reaches the activity only through the listener it receives, and
		 * reads the static feature flags directly.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener listener;
			public ThumbnailHolder (View v, int thumbnailSize, PhotoClickListener listener) {
				super(v);
				this.listener = listener;
				v.setOnClickListener(this);

				// With both flags false no context menu is created, so a long press does nothing.
				if (wallpaperEnabled || shareEnabled) {
					v.setOnCreateContextMenuListener(this);
				}

				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Makes every thumbnail a square of thumbnailSize, e.g. 360 by 360 when a
					// 1080-pixel-wide screen has three columns.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v) {
				if (listener != null) {
					// The position is read at click time, not bind time, so it reflects the item's
					// current place in the adapter.
					int index = getAdapterPosition();
					this.listener.onPhotoClick(index);
				}
			}

			@Override
			public final void onCreateContextMenu (ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
				// This position becomes the item id of each menu entry; onContextItemSelected
				// reads it back with getItemId.
				int index = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				// the group id selects the action, the item id carries the photo position
				if (wallpaperEnabled) {
					// Group 1 marks the wallpaper action; onContextItemSelected switches on the
					// group id.
					menu.add(1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					// Group 3 marks the share action; group 2 is never added here.
					menu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.index_grid_entry, parent, false);
			// Each holder gets the same thumbnail size and listener, so clicks from every cell
			// reach one listener.
			return new ThumbnailHolder(v, thumbnailSize, clickListener);
		}

		@Override
		public final void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				String assetPath = "Gallery58456/gallery_0/" + fileNames[position];
				ThumbnailLoadCallback thumbnailLoadCallback = new ThumbnailLoadCallback(thumbnailHolder.thumbnail, assetPath);
				// The tag is set to the asset path before the cache lookup and cleared only when a
				// cached drawable is applied at once, so a non-null tag marks a view still waiting
				// for its image.
				thumbnailHolder.thumbnail.setTag(assetPath);
				BitmapDrawable cachedThumbnail = imageCache.getThumbnail(assetPath, thumbnailLoadCallback);
				if (cachedThumbnail != null)
				{
					thumbnailHolder.thumbnail.setImageDrawable(cachedThumbnail);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}
	}

	// size of each columns
	private int columnWidth = 0;

	// number of columns in grid view
	private int columnCount = 0;

	// layout type - linear or grid
	private int layoutType = 1;

	/**
	 * Copies the asset to user-accessible folder in order to make it as wallpaper
	 * @param position	The index of the asset to copy
	 * @return Returns the URI of the copy, or null if the copy could not be written.
	 */
	private Uri copyAssetToPictures (int position, boolean forWallpaper) {
		Uri uri;
		String uriString;
		File destFile = null;
		// Uses the full-image array, not the thumbnail array, so the copy is the full-size photo.
		String assetPath = getPhotoAssetPath(position);

		if (assetPath != "") {
			uri = Uri.parse(assetPath);
			if (uri != null) {
				// For an asset path ending in "sunset.jpg" this gives fileName "sunset.jpg" and
				// fileExt ".jpg".
				String fileName = uri.getLastPathSegment();
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				// For a wallpaper the base name is replaced by "wallpaper" and the extension kept,
				// so "sunset.jpg" is copied as wallpaper.jpg, or wallpaper1.jpg and so on if that
				// name is taken.
				if (forWallpaper) {
					if (fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						fileExt = ".jpg";
					} else {
						fileExt = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						fileExt = ".jpg";
					}
				}

				File picFolder;
				// Both branches build the same fixed subfolder under the Pictures directory; only
				// how the Pictures path is found differs.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					picFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)  + File.separator + "\u0627\u0628\u062f\u0627\u0639\u0627\u062a \u0645\u0646\u0632\u0644\u064a\u0629 \u0630\u0643\u064a\u0629");
				}
				else {
					// deprecated way
					picFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "\u0627\u0628\u062f\u0627\u0639\u0627\u062a \u0645\u0646\u0632\u0644\u064a\u0629 \u0630\u0643\u064a\u0629");
				}


				if (!picFolder.exists()) {
					// If the folder cannot be created, opening the output file fails with an
					// IOException, which the catch below turns into a null result.
					picFolder.mkdirs();
				}

				String folder = picFolder.getAbsolutePath();

				if (folder != null) {
					uriString = uniqueFileUrl(folder, fileName, fileExt);
					if (uriString != null) {
						uri = Uri.parse(uriString);
						if (uri != null) {
							destFile = new File(uri.getPath());
						}
					}
				} else {
					uri = null;
				}

				if (destFile != null) {
					try {
						// openFd needs the asset to be stored uncompressed in the package;
						// otherwise it throws, and the method returns null.
						AssetFileDescriptor afd = this.getResources().getAssets().openFd(assetPath);
						copyStream(afd, destFile);

						// send broadcast so the file can be indexed right away
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						// Asks the media scanner to index the new file so gallery apps can see the
						// copy without waiting for a full scan.
						this.sendBroadcast(intent);
					} catch (IOException ioe) {
						ioe.printStackTrace();
						// Any copy failure makes the whole method return null, which setAsImage
						// reports as a failed wallpaper.
						uri = null;
					}
				}
			} else {
				uri = null;
			}
		} else {
			uri = null;
		}

		return uri;
	}

	/**
	 * Looks the file up in the external images table by its DATA path. A match gives a content URI
	 * from its _ID (id 42 yields the images URI with "/42" appended), no match with an existing
	 * file inserts a row holding only the path and returns the new URI, and anything else gives
	 * null. The cursor is closed in every case by the finally block.
	 */
	private static Uri findOrInsertMediaUri(final Context context, final File file) {
		String path = file.getAbsolutePath();

		Cursor cursor = context.getContentResolver().query(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Images.Media._ID },
			MediaStore.Images.Media.DATA + "=? ",
			new String[] { path }, null);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(id));
			} else if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, path);
				return context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			} else {
				return null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}


	private static String uniqueFileUrl (String path, String filename, String ext) {
		File f = new File(path, filename + ext);
		int x = 0;
		while (f.exists()) {
			x++;
			f = new File(path, filename + x + ext);
		}
		return "file://" + path + File.separator + f.getName();
	}

	// copy the asset behind the given descriptor to the destination file
	private static void copyStream (AssetFileDescriptor assetDescriptor, File destFile) throws IOException {
		// Copies in 8 KB chunks until read returns -1. Errors are printed and rethrown so the
		// caller sees the failure, and both streams are closed in finally, input first.
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new BufferedInputStream(assetDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));

			// Transfer bytes from in to out
			byte[] buffer = new byte[8 * 1024];
			int len;

			while ( (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
		}
	}


	/**
	 * Returns the asset path of the photo at the given position.
	 * @param index    The index of the photo
	 * @return Returns the asset path, or an empty string if there is none.
	 */
	private String getPhotoAssetPath (int index) {
		// The index is used directly, so it must lie within the array; a position outside it
		// throws ArrayIndexOutOfBoundsException.
		String[] photos = getResources().getStringArray(R.array.Gallery58456_photo_files);
		if (photos[index] != "") {
			// Uses the same folder prefix as the thumbnails in PhotoAdapter.
			return "Gallery58456/gallery_0/" + photos[index];
		} else {
			return "";
		}
	}

	
	// helper class that detects when device wallpaper change is complete and reports it
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The wallpaper-changed broadcast arrives for any wallpaper change, so the toast shows
			// only when this activity set the flag; clearing it limits the toast to one per
			// attempt.
			if (wallpaperChangePending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

				// notification cancelled
				wallpaperChangePending = false;
			}
		}
	}

	// sets the selected item as wallpaper
	private void setAsWallpaper (int position) {
		if (wallpaperEnabled) {

			// The direct WallpaperManager branch runs only below GINGERBREAD when
			// WallpaperSupport.useChooser() is false; every other case goes through setAsImage and
			// a chooser.
			if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser())) {
				// use older method
				String assetPath = getPhotoAssetPath(position);
				if (assetPath != "") {
					try {
						// The flag is raised before setStream so the broadcast caused by the
						// change finds it set; an IOException lowers it again so no success toast
						// follows the failure toast.
						wallpaperChangePending = true;
						InputStream assetStream = this.getResources().getAssets().open(assetPath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try {
							manager.setStream(assetStream);
						} finally {
							// The inner finally closes the asset stream even when setStream
							// throws.
							assetStream.close();
						}
					} catch (IOException ioe) {
						// Something went wrong in setting the asset as a wallpaper, cancel notification
						wallpaperChangePending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				setAsImage(position);
			}

		}
	}

	/**
	 * Copies the photo to public storage, gets a media store content URI for the copy, and offers
	 * it through an ATTACH_DATA chooser so the user picks the app that applies it.
	 */
	private void setAsImage (int position) {
		if (wallpaperEnabled) {
			String assetPath = getPhotoAssetPath(position);
			if (assetPath != "") {
				// wallpaperEnabled is true on this path, so the copy is saved under the
				// "wallpaper" base name.
				Uri uri = copyAssetToPictures(position, wallpaperEnabled);
				if (uri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				// The copy's URI uses the file scheme, so its path is the file system path that
				// findOrInsertMediaUri looks up.
				File file = new File(uri.getPath());
				Uri dataUri = findOrInsertMediaUri(this, file);
				if (dataUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(dataUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Lets the app picked in the chooser read and write the media store entry.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					String title = getString(R.string.set_as_chooser_title);
					Intent chooserIntent = Intent.createChooser(intent, title);
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException anf) {
						// If no activity can take the chooser, WallpaperSupport's fallback is used
						// when it has one; otherwise the asset is streamed into WallpaperManager
						// directly, with the same pending-flag handling as setAsWallpaper.
						if (WallpaperSupport.hasFallback()) {
							WallpaperSupport.showFallback(this);
						} else {
							try {
								if (assetPath != "") {
									wallpaperChangePending = true;
									InputStream assetStream = this.getResources().getAssets().open(assetPath);
									WallpaperManager manager = WallpaperManager.getInstance(this);
									try {
										manager.setStream(assetStream);
									} finally {
										assetStream.close();
									}
								}
							} catch (IOException ioe) {
								// Something went wrong in setting the asset as a wallpaper, cancel notification
								wallpaperChangePending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							} catch (NullPointerException npex) {
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void onPhotoClick(int position) {
		try {
			// The detail activity is resolved by name at run time; if the class cannot be found,
			// the tap does nothing.
			String activityClassName = "com.cydabex.ohl486774.Gallery58456_Content";
			Class<?> activityClass = Class.forName (activityClassName);

			Intent intent = new Intent (this, activityClass);

			// CLEAR_TOP closes any activities above an existing instance of the detail activity in
			// the task, so that instance receives this intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The detail activity reads the tapped position from the "index_position" extra.
			intent.putExtra("index_position", position);
			
			Navigator.open(this, intent);
		}
		catch (ClassNotFoundException cnfex) {
		}
	}

	@Override
	protected final boolean isMainActivity () {
		return false;
	}

	@Override
	public final String [] getActivityClasses () {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType () {
		return "Photo Index";
	}
	
	@Override
	protected final String getActivityTitle () {
		return this.getString(R.string.Gallery58456_activity_title);
	}

	@Override
	protected final boolean usesNoneStyle () {
		return settingChecker.isSet(this, "none");
	}

	@Override
	protected final void setContentLayout () {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void reloadAds () {
		super.reloadAds();

		// enable ads for the block
		AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected (MenuItem item) {
		boolean res = false;

		// The item id holds the photo position set in onCreateContextMenu.
		final int position = item.getItemId();
		// Item ids come from getAdapterPosition(), so RecyclerView.NO_POSITION is not a photo.
		// Such items go to the superclass, like any menu item this grid did not add.
		if (position == RecyclerView.NO_POSITION)
		{
			res = super.onContextItemSelected(item);
		}
		else
		{
			String assetPath;
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						// onRequestPermissionsResult resumes the wallpaper action only for request
						// code 2.
						permissionRequestCode = 2;
						selectedPosition = position;

						// check for permissions
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {

							// The explanation dialog is shown only when the system asks for one.
							// Its OK button requests the permission, and Cancel does nothing, so
							// the wallpaper is not set.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String prompt = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												// when user agrees, request the permission
												ActivityCompat.requestPermissions(Gallery58456.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);

												break;

											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}

									}
								};
								new AlertDialog.Builder(this)
										.setMessage(prompt)
										.setPositiveButton(android.R.string.ok, onClickListener)
										.setNegativeButton(android.R.string.cancel, onClickListener)
										.create().show();
							} else {
								// The answer arrives in onRequestPermissionsResult, which then
								// uses selectedPosition.
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
							}
						} else {
							// permissions have been granted, continue
							setAsWallpaper(selectedPosition);
						}
					}
					// Group 1 is consumed even when wallpaper is disabled, so the superclass never
					// sees it.
					res = true;
					break;
				case 2:
					// Group 2 is consumed without any action.
					res = true;
					break;
				case 3:
					if (shareEnabled) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						// Shares through a content URI on the app's own asset provider, with the
						// asset path appended, so no copy to storage is needed; the type is fixed
						// to image/jpeg whatever the file's extension.
						intent.setType("image/jpeg");
						String title = getString(R.string.share_using);
						assetPath = getPhotoAssetPath(position);
						if (assetPath != "") {
							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.cydabex.ohl486774.provider.FileAssetProvider/" + assetPath));
							intent = Intent.createChooser(intent, title);
						} else {
							intent = null;
						}

						if (intent != null) {
							startActivity(intent);
						}
					}

					res = true;
					break;
				default:
					// Menu items from other groups, not added by this grid, fall through to the
					// superclass.
					res = super.onContextItemSelected(item);
			}
		}

		return res;
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver also hears broadcasts
		// that arrive while the activity is paused, for example while a chooser is on screen.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (startIndex == -1) {
			startIndex = PreferenceStore.getSavedPosition(this);
		}

		setActivityTitle (R.string.Gallery58456_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Column count and width come from a third of the shorter screen side. On 1080 by
			// 1920: min(360, 640) = 360, 1080/360 = 3 exactly, so 3 columns of 360. On 1000 by
			// 1800: min(333, 600) = 333, 1000/333 = 3 but 1000/333.0 ≈ 3.003, so 4 columns, and
			// the width becomes 1000/4 = 250.
			columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
			columnCount = display.getWidth()/columnWidth;
			if (columnCount < ((double)display.getWidth()/(double)columnWidth)) {
				columnCount++;
			}
			// Recomputing the width makes the columns fill the screen width evenly with the
			// rounded-up count.
			columnWidth = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			// layoutType starts at 1 and is not changed in this class, so a grid is used.
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// The recomputed column width becomes the thumbnail size, so each square cell spans
			// one column.
			photoAdapter = new PhotoAdapter(this, columnWidth, this);

			if (layoutType == 1) {
				// The spacing decoration is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(photoAdapter);
		}

		// enable ads for the block
		AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy () {
		super.onDestroy();

		// Pairs with the registration in onCreate; the receiver must not outlive the activity.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause () {
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String [] permissions, int [] grantResults) {
		if (requestCode == 2) {
			// An empty result array, as when the request is cancelled, and a denial both leave the
			// wallpaper unset without a message.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// selectedPosition was stored in onContextItemSelected before the request was
				// made.
				setAsWallpaper(selectedPosition);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	public void onResume () {
		super.onResume();
	}
	
	@Override
	public void onStart () {
		super.onStart();
	}
	
	@Override
	public void onStop () {
		super.onStop();
	}
}
