/*
 * Handles the reply to a phone-binding request from BindingPhoneActivity. Dialogs are dismissed
 * first on both paths. An ok status shows a success toast, and any other status shows the server's
 * msg. On a transport failure the message goes to ErrorHandler and is appended to a failure toast.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import callback.RequestCallback;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import http.HttpResponse;

import org.json.JSONObject;

class BindingPhoneCallback extends RequestCallback {

    final BindingPhoneActivity activity;

    BindingPhoneCallback(BindingPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse responseInfo) {
        activity.dismissDialogs();
        // A body that fails to parse, or lacks status or msg, is only printed; no toast is shown.
        try {
            JSONObject response = new JSONObject(responseInfo.result);
            if ("ok".equals((String) response.get("status"))) {
                Toast.makeText(activity, "手机绑定成功", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(activity, (String) response.get("msg"),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dismissDialogs();
        ErrorHandler.handle(msg);
        Toast.makeText(activity, "密码修改失败，原因：" + msg,
                Toast.LENGTH_LONG).show();
    }
}
