/*
 * Uploads the UserInfoActivity's avatar bitmap off the main thread and applies the server's reply
 * back on it. uploadAvatar scales the bitmap, encodes it as PNG and posts the bytes with the user
 * id, the value "5" and a Secret vcode2 code; showUploadResult parses the returned string as JSON.
 * On status "ok" it saves the new avatar from "rs", clears its cache entry and schedules an
 * AvatarRefreshRunnable one second later; anything else shows a failure toast. avatarBitmap must
 * be set on the activity before execute is called.
 */
package com.belbenex.yojagr.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.common.BitmapFileStore;
import com.belbenex.yojagr.common.MultipartUploader;
import com.belbenex.yojagr.common.Secret;

import app.rescue.model.UserProfile;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
* 图片上传线程  背景
*/
class AvatarUploadTask extends AsyncTask{
    
	final UserInfoActivity activity;
	@Override
	protected Object doInBackground(Object[] objects) {
		return uploadAvatar();
	}
	@Override
	protected void onPostExecute(Object result) {
		showUploadResult((String)result);
	}
	AvatarUploadTask(UserInfoActivity userInfoActivity) {
		activity=userInfoActivity;
	}
	protected String uploadAvatar(byte[]... params) {
		activity.avatarBitmap = BitmapFileStore.scaleBitmap(activity.avatarBitmap, 320, 320);

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		activity.avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		UserProfile currentUser = AppContext.instance.getUser();
		Secret secret = Secret.getInstance(activity.getApplicationContext());	
	    return 	MultipartUploader.uploadImage("http://www.shop-app.example/sys/api/user_avatar.php", byteArrayOutputStream.toByteArray(),
				                                     String.valueOf(currentUser.getId()), "5", secret.vcode2(String.valueOf(currentUser.getId()), "5"));
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	protected void showUploadResult(String result) {
		activity.dismissDialogs();
		UserProfile currentUser = AppContext.instance.getUser();
		try {
			JSONObject json = new JSONObject(result);
			// A missing "status" key or a non-string value throws here, which the catch below
			// turns into a failure toast with the exception message.
			String status = (String) json.get("status");
			if("ok".equals(status)){
				activity.resultCode = 1;
				Toast.makeText(activity.getApplicationContext(), "头像上传成功 ", Toast.LENGTH_LONG).show();
				// The avatar is set before the cache is cleared because the cache calls read it
				// back from the user.
				currentUser.setAvatar(json.getString("rs"));
				activity.imageLoader.clearCache(currentUser.getAvatar());
				activity.imageLoader.clearCache(currentUser.getAvatar());
				// The Handler binds to the looper of the thread running onPostExecute, which is
				// the main thread, so the delayed refresh touches the view on that thread.
				Handler handler = new Handler();
				handler.postDelayed(new AvatarRefreshRunnable(this), 1000);
			}else {
				Toast.makeText(activity.getApplicationContext(), "头像上传失败", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity.getApplicationContext(), "头像上传失败,原因：" + e.getMessage(), Toast.LENGTH_LONG).show();
		}  
		
		
	}
}
