// Stand-in for xUtils 2 com.lidroid.xutils.BitmapUtils (library not served): loads a picture from a
// URL into an ImageView on a small thread pool and sets it on the main thread, showing the loading
// picture meanwhile and the failed picture when the load fails. Pictures are kept in a memory cache
// shared by all loaders and in a disk cache folder (the one given, else the app's cache folder);
// clearCache(url) drops one picture from both. Requests go through network.HttpClient.open, so they
// follow the same proxy rule as the HTTP stand-in.
package network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	private final File diskCacheDir;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The URL each view was last asked to show, so a late load doesn't overwrite a newer one. */
	private final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private int threadPoolSize = 3;
	private ExecutorService executor;
	private int loadingImage;
	private int loadFailedImage;

	public ImageLoader(Context context) {
		this(context, new File(context.getCacheDir(), "imagecache").getPath());
	}

	public ImageLoader(Context context, String diskCachePath) {
		diskCacheDir = new File(diskCachePath);
	}

	public ImageLoader setThreadPoolSize(int size) {
		threadPoolSize = size;
		return this;
	}

	public ImageLoader setLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public ImageLoader setLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	/**
	 * Takes only an ImageView; BitmapUtils.display accepts any View.
	 */
	public void display(final ImageView view, final String url) {
		viewUrls.put(view, url);
		if (url == null || url.length() == 0) {
			showFailed(view);
			return;
		}
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (loadingImage != 0)
			view.setImageResource(loadingImage);
		executor().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(viewUrls.get(view)))
							return;
						if (bitmap != null)
							view.setImageBitmap(bitmap);
						else
							showFailed(view);
					}
				});
			}
		});
	}

	public void clearCache(String url) {
		if (url == null)
			return;
		memoryCache.remove(url);
		diskFile(url).delete();
	}

	private void showFailed(ImageView view) {
		if (loadFailedImage != 0)
			view.setImageResource(loadFailedImage);
	}

	private synchronized ExecutorService executor() {
		if (executor == null) {
			ThreadPoolExecutor pool = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 10, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
						@Override
						public Thread newThread(Runnable r) {
							Thread thread = new Thread(r, "ImageLoader");
							thread.setDaemon(true);
							return thread;
						}
					});
			pool.allowCoreThreadTimeOut(true);
			executor = pool;
		}
		return executor;
	}

	/** The picture from the disk cache, else from the network (then kept on disk); null if it can't be had. */
	private Bitmap load(String url) {
		File file = diskFile(url);
		byte[] data = null;
		try {
			if (file.isFile())
				data = HttpClient.readAll(new FileInputStream(file));
		} catch (IOException e) {
			data = null;
		}
		if (data == null) {
			try {
				data = fetch(url);
			} catch (IOException e) {
				return null;
			}
			if (data == null)
				return null;
			try {
				diskCacheDir.mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			} catch (IOException e) {
				// 磁盘缓存不可写时只用内存缓存
			}
		}
		// Decodes at full size, where BitmapUtils scales pictures down to fit a maximum size.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap != null)
			memoryCache.put(url, bitmap);
		return bitmap;
	}

	private static byte[] fetch(String url) throws IOException {
		HttpURLConnection conn = HttpClient.open(url);
		try {
			if (conn.getResponseCode() >= 300)
				return null;
			return HttpClient.readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private File diskFile(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
			return new File(diskCacheDir, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
