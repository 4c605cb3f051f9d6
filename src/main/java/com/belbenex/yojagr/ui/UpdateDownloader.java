/*
 * Background thread that downloads the update package named in activity.updateInfo into
 * storagePath/yojagr/vertemp and reports progress to activity.handler. Messages use what 0 for the
 * total size in KB, 1 for the running KB count after each read, 10 with the saved path when done,
 * and 100 on failure. An existing file of the same name is deleted first, and the parent directory
 * is created if it is missing.
 */
package com.belbenex.yojagr.ui;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.belbenex.yojagr.common.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
* 
*文件下载功能如果文件已存在覆盖它
*/ 
class UpdateDownloader extends Thread{ 
  final AboutActivity activity;

	UpdateDownloader(AboutActivity aboutActivity) {
		activity=aboutActivity; 
	}

	@Override
	public void run() {
		try{
			URL url = new URL(activity.updateInfo.getUrl());
			HttpURLConnection conn = (HttpURLConnection)url.openConnection(); 
			conn.setConnectTimeout(30000);
				   
			// Takes the text after the last slash minus its last three characters: for a URL
			// ending in "/client.apk" this gives "client.", and the "apk" appended below restores
			// "client.apk".
			String downFileName = activity.updateInfo.getUrl().substring(activity.updateInfo.getUrl().lastIndexOf("/")+1,activity.updateInfo.getUrl().length()-3 );
			if( conn.getResponseCode() == HttpURLConnection.HTTP_OK ){ 
				int fileLen = conn.getContentLength(); 
				Message msg = new Message(); 
				msg.what = 0; 
				// getContentLength returns -1 when the length is unknown, and integer division by
				// 1024 turns that into 0.
				msg.getData().putInt("fileLen", fileLen/1024 );  
				activity.handler.sendMessage(msg); 
						
				String strTempFilePath = activity.storagePath + "/" + "yojagr/vertemp/" + downFileName + "apk";
				File file = new File( strTempFilePath );  
				if( FileUtils.exists(strTempFilePath)){
					FileUtils.delete(strTempFilePath);
				}  
				if( !FileUtils.exists(file.getParent())){
					FileUtils.createDir(file.getParent());
				} 
				 
				InputStream inStream = conn.getInputStream();
			    BufferedInputStream bufferInStream = new BufferedInputStream(inStream);
				BufferedOutputStream bufferOutStream = new BufferedOutputStream(new FileOutputStream(file)); 
				// Reads in chunks of up to 102400 bytes and sends one progress message per read.
				byte[] byteBuffer = new byte[102400];
				int nDownSum = 0;
				int nBufferCount = 0;
				while( (nBufferCount=bufferInStream.read(byteBuffer)) > -1 ){   
					nDownSum += nBufferCount;
					bufferOutStream.write(byteBuffer,0,nBufferCount);                 
					Message sumMsg = new Message(); 
					sumMsg.what = 1; 
					sumMsg.getData().putInt("sum",  nDownSum/1024 ); 
					activity.handler.sendMessage(sumMsg); 
				}

				inStream.close();
			    bufferInStream.close();
				bufferOutStream.close();
				  
				Message finishMsg = new Message(); 
				finishMsg.what = 10; 
				finishMsg.getData().putString("path", file.getPath()); 
				activity.handler.sendMessage(finishMsg); 
			}else{
				Message failureMsg = new Message(); 
				failureMsg.what = 100; 
				activity.handler.sendMessage(failureMsg); 
					Log.d("Downloader", "更新失败，网络连接异常");
					Toast.makeText(activity, "更新失败，网络连接异常", Toast.LENGTH_SHORT).show();
					
			} 
		}catch(Exception e){ 
			Message failureMsg = new Message(); 
			failureMsg.what = 100; 
			activity.handler.sendMessage(failureMsg); 
			Log.d("Downloader", "文件下载失败，网络连接异常");
			e.printStackTrace();  
		}  
	}  
}
