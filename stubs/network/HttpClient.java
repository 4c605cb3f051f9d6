// Stand-in for xUtils 2 com.lidroid.xutils.HttpUtils (library not served): sends one form-encoded
// request over HttpURLConnection on a background thread and delivers the reply to the callback on
// the main looper: the body to onSuccess, an error status (>= 300) or an IOException to onFailure
// with a message.
// The JVM's proxy setting (-Dhttp.proxyHost/-Dhttp.proxyPort) is honoured by HttpURLConnection
// itself. Only while http.proxyHost is set, https:// URLs are sent as plain http:// through that
// proxy (the backend stand-in has no TLS); without it URLs are used as the app wrote them.
package network;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import callback.RequestCallback;
import http.HttpRequest;
import http.HttpResponse;
import params.RequestParams;

public class HttpClient {

	/** xUtils' default connect and read timeout. */
	static final int TIMEOUT = 15 * 1000;

	/**
	 * Returns nothing to cancel with, unlike HttpUtils.send, which returns an HttpHandler.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallback callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// A new thread per request, where HttpUtils runs requests on a shared executor.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponse response = null;
				HttpException error = null;
				try {
					response = new HttpResponse(execute(method, url, params));
				} catch (HttpException e) {
					error = e;
				} catch (IOException e) {
					error = new HttpException(e);
				}
				final HttpResponse reply = response;
				final HttpException failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only the final callback runs; xUtils also calls onStart before sending.
						if (failure == null)
							callback.onSuccess(reply);
						else
							callback.onFailure(failure, failure.getMessage());
					}
				});
			}
		}, "HttpClient").start();
	}

	private static String execute(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws IOException, HttpException {
		String body = params == null ? "" : params.encode();
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				byte[] data = body.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int status = conn.getResponseCode();
			if (status >= 300)
				throw new HttpException(status + " " + conn.getResponseMessage());
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** Opens url, sending https:// as http:// while a proxy (the backend stand-in) is set. */
	static HttpURLConnection open(String url) throws IOException {
		if (System.getProperty("http.proxyHost") != null && url.startsWith("https://"))
			url = "http://" + url.substring("https://".length());
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
