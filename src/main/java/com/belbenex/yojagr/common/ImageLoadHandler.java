/*
 * Runs on the thread whose Looper was current when it was constructed and receives the bitmap from
 * ImageLoadTask. It applies the bitmap only if ImageLoader.viewUrls still maps the view to this
 * URL, which drops results for a reused view. It then saves the bitmap through BitmapFileStore.
 */
package com.belbenex.yojagr.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;

/** ImageLoadHandler will be used to handle the bitmap loaded */
class ImageLoadHandler extends Handler {

	final ImageLoader loader;
	private final ImageView view;
	private final String url;

	ImageLoadHandler(ImageLoader loader, ImageView view, String url) {
		this.loader = loader;
		this.view = view;
		this.url = url;
	}

	@Override
	public void handleMessage(Message message) {
		String tag = (String) ImageLoader.viewUrls.get(view);
		if (tag != null && tag.equals(url)) {
			if (message.obj != null) {
				view.setImageBitmap((Bitmap) message.obj);
				try {
					BitmapFileStore.save(view.getContext(), FileUtils.toFileName(url), (Bitmap)message.obj);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
