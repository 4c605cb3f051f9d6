/*
 * Background thread that streams the update package from updateInfo's URL into a vertemp folder
 * under activity.storagePath, posting size, progress, finish or failure messages to
 * activity.handler; a missing updateInfo ends in the failure message.
 */
package com.belbenex.yojagr.ui;

import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 主界面的新版本下载：下载安装包，进度经activity.handler发给UpdateProgressHandler
 * （0 文件大小，1 已下载大小，100 失败，其余 下载完成的文件路径）。文件已存在则覆盖。
 */
class MainUpdateDownloader extends Thread {
	final MainActivity activity;

	MainUpdateDownloader(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			String apkUrl = activity.updateInfo.getUrl();
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// Only connecting is bounded; no read timeout is set here.
			conn.setConnectTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d("MainUpdateDownloader", "更新失败，网络连接异常");
				activity.handler.sendEmptyMessage(100);
				return;
			}
			Message lengthMsg = new Message();
			lengthMsg.what = 0;
			// Size in KB, e.g. 5,242,880 bytes gives 5120; an unknown length of -1 gives 0.
			lengthMsg.getData().putInt("fileLen", conn.getContentLength() / 1024);
			activity.handler.sendMessage(lengthMsg);

			// 与关于页面的下载放在同一目录，文件名取自地址，扩展名换成apk
			String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length() - 3) + "apk";
			// fileName drops the last three characters of the URL's last segment and appends apk,
			// e.g. a URL ending /app.zip gives app.apk.
			File file = new File(activity.storagePath + "/" + "yojagr/vertemp/" + fileName);
			if (file.exists()) {
				file.delete();
			}
			// Parent folders are made first, or FileOutputStream would throw.
			file.getParentFile().mkdirs();

			InputStream in = new BufferedInputStream(conn.getInputStream());
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			byte[] buffer = new byte[102400];
			int sum = 0;
			int count;
			// read returns -1 at end of stream; each chunk sends a cumulative KB progress message.
			while ((count = in.read(buffer)) > -1) {
				sum += count;
				out.write(buffer, 0, count);
				Message sumMsg = new Message();
				sumMsg.what = 1;
				sumMsg.getData().putInt("sum", sum / 1024);
				activity.handler.sendMessage(sumMsg);
			}
			in.close();
			out.close();

			Message finishMsg = new Message();
			finishMsg.what = 10;
			finishMsg.getData().putString("path", file.getPath());
			activity.handler.sendMessage(finishMsg);
		} catch (Exception e) {
			// Any failure, including a null updateInfo, sends 100 with no path.
			Log.d("MainUpdateDownloader", "文件下载失败，网络连接异常");
			e.printStackTrace();
			activity.handler.sendEmptyMessage(100);
		}
	}
}
