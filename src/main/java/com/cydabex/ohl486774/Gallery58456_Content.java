/*
 * Shows one photo of the photo index at full size. onCreate lets the base class inflate
 * photo_content_main, sets the title, then reads the position from the intent, looks its file name
 * up in the photo array and decodes that asset into the photo view. The remaining overrides answer
 * the base class with fixed values or resources.
 */
package com.cydabex.ohl486774;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detail screen of the photo index: shows the photo at "index_position" full size.
 */
public class Gallery58456_Content extends AndromoActivity {

	@Override
	public void onCreate (Bundle savedInstanceState) {
		// This must run first: the base onCreate calls setContentLayout, and before that
		// findViewById(R.id.photo) would find no view.
		super.onCreate(savedInstanceState);

		setActivityTitle(R.string.Gallery58456_Content_activity_title);

		// An index that names no photo leaves the screen empty.
		int position = getIntent().getIntExtra("index_position", -1);
		String[] photos = getResources().getStringArray(R.array.Gallery58456_photo_files);
		// The bounds check covers the -1 default and any index past the array, such as 9 when
		// there are four photos.
		if (position >= 0 && position < photos.length) {
			try {
				// Position 1 opens the second file listed in the array, inside the fixed gallery
				// folder.
				InputStream in = getAssets().open("Gallery58456/gallery_0/" + photos[position]);
				try {
					((ImageView)findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
				} finally {
					in.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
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
		return "Photo Content";
	}

	@Override
	protected final String getActivityTitle () {
		return this.getString(R.string.Gallery58456_Content_activity_title);
	}

	@Override
	protected final boolean usesNoneStyle () {
		return false;
	}

	@Override
	protected final void setContentLayout () {
		setContentView(R.layout.photo_content_main);
	}
}
