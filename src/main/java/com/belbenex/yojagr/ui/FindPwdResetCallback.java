/*
 * Handles the password reset reply, with progress dialogs closed first on every path. On "ok" it
 * shows a fixed success toast and finishes the reset screen through AppManager. A server error
 * shows "msg" and keeps the screen open.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.ErrorHandler;

import org.json.JSONObject;
import callback.RequestCallback;
import http.HttpResponse;

class FindPwdResetCallback extends RequestCallback {
    final FindPwdActivity activity;

    FindPwdResetCallback(FindPwdActivity findpwdactivity) {
        activity = findpwdactivity;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        activity.dismissDialogs();
        try {
            JSONObject jsonobject = new JSONObject(httpresponse.result);
            if ("ok".equals((String) jsonobject.get("status"))) {
                Toast.makeText(activity, "密码重置成功", Toast.LENGTH_LONG).show();
                AppManager.getInstance().finishActivity(activity);
            } else {
                Toast.makeText(activity, (String) jsonobject.get("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception exception) {
            // An unparsable reply is only printed; the screen stays open with no message.
            exception.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        activity.dismissDialogs();
        // The failure reason is appended to a fixed prefix in the toast.
        ErrorHandler.handle(s);
        Toast.makeText(activity, (new StringBuilder("密码重置失败，原因：")).append(s).toString(), Toast.LENGTH_LONG).show();
    }
}
