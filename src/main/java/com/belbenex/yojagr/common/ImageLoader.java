/*
 * Fills ImageViews first from a soft-referenced memory cache, then from a file in the app's files
 * directory, and otherwise shows a default bitmap and starts a background load. Loads run as
 * ImageLoadTasks on a shared pool of five threads, and each result goes to an ImageLoadHandler.
 */
package com.belbenex.yojagr.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** ImageLoader render the image to the widget */
public class ImageLoader {

	/**
	 * Shared by all instances. Its values are SoftReferences keyed by URL, so the collector may
	 * clear them.
	 */
	private static HashMap memoryCache = new HashMap();

	private static ExecutorService executor = Executors.newFixedThreadPool(5);

	/**
	 * Weak keys let released views be collected. The map is synchronized because it is written
	 * here and read by handlers.
	 */
	static Map viewUrls = Collections.synchronizedMap(new WeakHashMap());

	private Bitmap defaultBitmap;

	public ImageLoader() {
	}

	/** Default bitmap to load if the asynchronous load hasn't finished. */
	public ImageLoader(Bitmap defaultBitmap) {
		this.defaultBitmap = defaultBitmap;
	}

	public void setDefaultBitmap(Bitmap defaultBitmap) {
		this.defaultBitmap = defaultBitmap;
	}

	public void display(String url, ImageView imageView) {
		display(url, imageView, defaultBitmap, 0, 0);
	}

	public void display(String url, ImageView imageView, Bitmap defaultBitmap) {
		display(url, imageView, defaultBitmap, 0, 0);
	}

	public void display(String url, ImageView imageView, Bitmap defaultBitmap,
			int reqWidth, int reqHeight) {
		// Recording the URL first makes it the view's latest request, so results from an older
		// pending load for this view are ignored.
		viewUrls.put(imageView, url);

		Bitmap bitmap = getCachedBitmap(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			String fileName = FileUtils.toFileName(url);
			String fileLocation = imageView.getContext().getFilesDir()
					+ File.separator + fileName;
			File imageFile = new File(fileLocation);
			// Load from the internal files
			if (imageFile.exists()) {
				imageView.setImageBitmap(BitmapFileStore.load(imageView
						.getContext(), fileName));
			} else {
				imageView.setImageBitmap(defaultBitmap);
				loadAsync(url, imageView, reqWidth, reqHeight);
			}
		}
	}

	public Bitmap getCachedBitmap(String url) {
		if (memoryCache.containsKey(url))
			return (Bitmap) ((SoftReference) memoryCache.get(url)).get();
		else
			return null;
	}

	public void loadAsync(String url, ImageView imageView, int reqWidth,
			int reqHeight) {
		// The handler binds to the calling thread's Looper, so the result is delivered on that
		// thread.
		ImageLoadHandler handler = new ImageLoadHandler(this, imageView, url);
		executor.execute(new ImageLoadTask(this, url, reqWidth, reqHeight,
				handler));
	}

	Bitmap decodeBitmap(String url, int reqWidth, int reqHeight) {
		return null;
	}

}
