/*
 * Loads, saves and scales bitmaps stored as files in the app's private files directory.
 */
package com.belbenex.yojagr.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片存于应用的内部文件目录
 */
public class BitmapFileStore {

	public static Bitmap load(Context context, String fileName) {
		// decodeFile returns null when the file is missing or can't be decoded.
		return BitmapFactory.decodeFile(new File(context.getFilesDir(), fileName).getPath());
	}

	public static void save(Context context, String fileName, Bitmap bitmap) throws IOException {
		FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			// PNG is lossless, so the quality value 100 has no effect. MODE_PRIVATE overwrites any
			// file with the same name, and the stream is closed in finally even if compress
			// throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
