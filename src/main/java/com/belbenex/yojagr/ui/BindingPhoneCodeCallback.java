/*
 * Handles the reply to a request for a phone verification code in BindingPhoneActivity. Dialogs
 * are dismissed first. An ok status shows a toast saying the code was sent; otherwise the server's
 * msg is shown. A transport failure goes to ErrorHandler, plus a toast carrying the message.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import callback.RequestCallback;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import http.HttpResponse;

import org.json.JSONObject;

/**
 * A callback object is bound to one BindingPhoneActivity, whose dialogs and context it uses.
 */
class BindingPhoneCodeCallback extends RequestCallback {

    final BindingPhoneActivity activity;

    BindingPhoneCodeCallback(BindingPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse responseInfo) {
        activity.dismissDialogs();
        try {
            JSONObject response = new JSONObject(responseInfo.result);
            if ("ok".equals((String) response.get("status"))) {
                // If rs or its code field is missing, this throws into the catch, so the code-sent
                // toast is not shown.
                response.getJSONObject("rs").getString("code");
                Toast.makeText(activity, "验证码已发送到您的手机上，请查收",
                        Toast.LENGTH_LONG).show();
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
