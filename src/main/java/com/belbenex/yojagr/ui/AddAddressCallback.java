/*
 * Handles the server reply to an add-address request sent from CreateAddressActivity. Both paths
 * first dismiss the activity's dialogs. On success the JSON body's status chooses between a
 * confirmation toast followed by closing the activity, or a toast showing the server's msg. On a
 * transport failure the message goes to ErrorHandler and is shown in a failure toast.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import callback.RequestCallback;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.ErrorHandler;

import http.HttpResponse;

import org.json.JSONObject;

class AddAddressCallback extends RequestCallback {

    final CreateAddressActivity activity;

    AddAddressCallback(CreateAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse responseInfo) {
        activity.dismissDialogs();
        // Parse errors and missing keys are only printed here, so the activity stays open and no
        // toast appears.
        try {
            JSONObject response = new JSONObject(responseInfo.result);
            if ("ok".equals((String) response.get("status"))) {
                Toast.makeText(activity, "地址添加成功", Toast.LENGTH_LONG)
                        .show();
                AppManager aManager = AppManager.getInstance();
                // Only an ok status closes this activity through AppManager.
                aManager.finishActivity(activity);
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
        // Dialogs are dismissed before the error is reported, matching the success path.
        activity.dismissDialogs();
        ErrorHandler.handle(msg);
        Toast.makeText(activity, "提交失败，原因：" + msg, Toast.LENGTH_LONG).show();
    }
}
