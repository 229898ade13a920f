package com.cydabex.ohl486774;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one cache of thumbnails, keyed by asset path. A thumbnail that is not cached yet is
 * loaded in the background and handed to its callback on the main thread.
 */
public final class ThumbnailCache {
	private static ThumbnailCache instance = null;

	private final AssetManager assets;
	private final Resources resources;
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(64);
	private final ExecutorService loader = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ThumbnailCache (Context context) {
		assets = context.getAssets();
		resources = context.getResources();
	}

	public static synchronized ThumbnailCache getInstance (Context context) {
		if (instance == null) {
			instance = new ThumbnailCache(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached thumbnail, or null after starting its background load.
	 */
	public BitmapDrawable getThumbnail (final String assetPath, final ThumbnailLoadCallback callback) {
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}
		loader.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = assets.open(assetPath);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
				if (bitmap != null) {
					final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
					cache.put(assetPath, drawable);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onThumbnailLoaded(drawable);
						}
					});
				}
			}
		});
		return null;
	}
}
