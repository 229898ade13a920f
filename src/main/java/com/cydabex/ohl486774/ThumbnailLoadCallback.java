package com.cydabex.ohl486774;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded thumbnail into its view, but only while the view's tag still names the asset:
 * a recycled view waits for another one.
 */
public class ThumbnailLoadCallback {
	private final ImageView view;
	private final String assetPath;

	public ThumbnailLoadCallback (ImageView view, String assetPath) {
		this.view = view;
		this.assetPath = assetPath;
	}

	public void onThumbnailLoaded (BitmapDrawable thumbnail) {
		if (assetPath.equals(view.getTag())) {
			view.setImageDrawable(thumbnail);
			view.setTag(null);
		}
	}
}
