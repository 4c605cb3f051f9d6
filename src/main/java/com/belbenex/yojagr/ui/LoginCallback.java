/*
 * Handles the login response for LoginActivity. Dialogs are dismissed first on every outcome; an
 * ok status saves the login info and then, depending on logoutFlag, either closes all tracked
 * activities and restarts at MainActivity or just closes the login screen. Other statuses and
 * parse errors only show a toast.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.ErrorHandler;

import callback.RequestCallback;
import org.json.JSONObject;
import http.HttpResponse;

class LoginCallback extends RequestCallback {
     final LoginActivity activity ;

    LoginCallback(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        activity.dismissDialogs();
        try {
            JSONObject jsonobject = new JSONObject(httpresponse.result);
            if ("ok".equals((String)jsonobject.get("status"))){
                activity.saveLoginInfo(jsonobject);
                // A logoutFlag of "1" clears the whole stack and starts MainActivity fresh; any
                // other value, including null, only removes this activity through AppManager.
                if ("1".equals(activity.logoutFlag)){
                    AppManager.getInstance().finishAll();
                    Intent intent = new Intent();
                    intent.setClass(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }else{
                    AppManager.getInstance().finishActivity(activity);
                }
                return;
            }else {
                // The server's msg field is shown as is; a missing msg throws and falls into the
                // catch below.
                Toast.makeText(activity, (String)jsonobject.get("msg"), Toast.LENGTH_LONG).show();
                return ;
            }
        } catch (Exception jsonexception) {
            jsonexception.printStackTrace();
            Toast.makeText(activity, (new StringBuilder("登录失败，原因：")).append(jsonexception.getMessage()).toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        // Dialogs are closed before the toast so the screen is usable again after a connection
        // failure.
        activity.dismissDialogs();
        ErrorHandler.handle(s);
        Toast.makeText(activity, "服务器连接失败", Toast.LENGTH_LONG).show();
    }
}
