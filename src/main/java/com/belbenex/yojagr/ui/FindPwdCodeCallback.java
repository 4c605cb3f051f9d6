/*
 * Handles the reply to a verification code request for any BaseActivity: dialogs close first, then
 * either a fixed confirmation toast or the server's "msg" is shown.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import org.json.JSONObject;
import callback.RequestCallback;
import http.HttpResponse;

class FindPwdCodeCallback extends RequestCallback {
    final BaseActivity activity;

    FindPwdCodeCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        activity.dismissDialogs();
        try {
            JSONObject jsonobject = new JSONObject(httpresponse.result);
            if ("ok".equals((String) jsonobject.get("status"))) {
                // The code is read but not kept; if "rs" or "code" is missing the lookup throws,
                // the catch only prints it, and no toast appears.
                jsonobject.getJSONObject("rs").getString("code");
                Toast.makeText(activity, "验证码已发送到您的手机上，请查收", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, (String) jsonobject.get("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        activity.dismissDialogs();
        // Network failures go to ErrorHandler and are also toasted with the reason appended.
        ErrorHandler.handle(s);
        Toast.makeText(activity, (new StringBuilder("密码修改失败，原因：")).append(s).toString(), Toast.LENGTH_LONG).show();
    }
}
