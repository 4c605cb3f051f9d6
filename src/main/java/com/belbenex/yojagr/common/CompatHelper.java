/*
 * Wraps a few platform calls in static helpers so callers need no version checks of their own. The
 * recreate, layer-type and window UI-option helpers do nothing on releases older than the API
 * level that added each call. The transition, thumbnail and cache-directory helpers pass straight
 * through to the framework.
 */
package com.belbenex.yojagr.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import java.io.File;

public class CompatHelper {

	public static void overrideTransition(Activity context, int enterAnim,
			int exitAnim) {
		context.overridePendingTransition(enterAnim, exitAnim);
	}

	public static Bitmap loadThumbnail(ContentResolver cr, long origId,
			int kind, BitmapFactory.Options options) {
		return MediaStore.Images.Thumbnails.getThumbnail(cr, origId, kind,
				options);
	}

	public static File getCacheDirectory(Context context) {
		return context.getExternalCacheDir();
	}

	public static void recreateActivity(Activity context) {
		// Below Honeycomb the activity is left untouched, so a caller can't count on getting a
		// fresh instance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			context.recreate();
	}

	public static void setViewLayerType(View view, int layerType,
			Paint paint) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			view.setLayerType(layerType, paint);
	}

	public static void setWindowUiOptions(Window window, int options) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			window.setUiOptions(options);
	}

}
