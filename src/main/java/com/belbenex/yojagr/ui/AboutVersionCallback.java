/*
 * Handles the reply to a version-info request for AboutActivity. Dialogs are dismissed first. An
 * "ok" reply fills the activity's shared updateInfo object and opens dialog 3, while any other
 * status, a malformed body or a transport failure ends in a long toast.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;

import callback.RequestCallback;
import http.HttpResponse;

import org.json.JSONObject;

class AboutVersionCallback extends RequestCallback {
	final AboutActivity activity;
	AboutVersionCallback(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		try {
			activity.dismissDialogs();
			JSONObject data = new JSONObject(response.result);
			// The cast means a non-string status throws ClassCastException, which the outer catch
			// turns into the failure toast.
			if ("ok".equals((String) data.get("status"))){
				try {
					JSONObject rs = data.getJSONObject("rs");
					activity.updateInfo.setUrl(rs.getString("url"));
					activity.updateInfo.setDescription(rs.getString("info"));
					activity.updateInfo.setVersion(rs.getString("version"));
					// isforce arrives as a string, so a non-numeric value throws
					// NumberFormatException here and falls to the inner catch, with url,
					// description and version already written.
					activity.updateInfo.setForceUpdate(Integer.parseInt(rs.getString("isforce")));
					activity.updateInfo.setVersionName(rs.getString("name"));

					if (activity.progressDialog != null){
						activity.progressDialog.dismiss();
						activity.progressDialog.cancel();
					}
					activity.showDialog(3);
		    	}catch (Exception e) {
		    		// "rs" holds a plain message instead of version info
		    		Toast.makeText(activity, data.getString("rs"), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(activity, (String) data.get("msg"),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "版本信息获取失败，原因：" + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissDialogs();
		Toast.makeText(activity, "版本信息获取失败," + "原因：" + msg, Toast.LENGTH_LONG)
				.show();
	}

}
