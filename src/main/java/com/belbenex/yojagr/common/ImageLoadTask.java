/*
 * Runs on an ImageLoader executor thread, decodes the bitmap for the URL at the requested size,
 * and sends the result, possibly null, to the handler for delivery on its thread.
 */
package com.belbenex.yojagr.common;

import android.os.Handler;
import android.os.Message;

/** ImageLoadTask will load the bitmap in background */
class ImageLoadTask implements Runnable {

	final ImageLoader loader;

	private final String url;

	private final int reqWidth;

	private final int reqHeight;

	private final Handler handler;

	ImageLoadTask(ImageLoader loader, String url, int reqWidth, int reqHeight,
			Handler handler) {
		this.loader = loader;
		this.url = url;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = Message.obtain();
		message.obj = loader.decodeBitmap(url, reqWidth, reqHeight);
		handler.sendMessage(message);
	}

}
