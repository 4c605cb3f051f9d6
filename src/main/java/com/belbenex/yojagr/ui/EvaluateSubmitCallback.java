/*
 * Handles the reply to an evaluation sent from the evaluate screen. On "ok" it shows a success
 * toast and closes any OrderDetailActivity as well as this screen, so the user returns past the
 * order detail. A server error or a network failure shows the reason and the screen stays open.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;

import org.json.JSONObject;
import callback.RequestCallback;
import http.HttpResponse;

class EvaluateSubmitCallback extends RequestCallback {
    final EvaluateActivity activity;

    EvaluateSubmitCallback(EvaluateActivity evaluateactivity) {
        activity = evaluateactivity;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        activity.dismissDialogs();
        try {
            JSONObject jsonobject = new JSONObject(httpresponse.result);
            if ("ok".equals((String) jsonobject.get("status"))) {
                Toast.makeText(activity, "评价成功", Toast.LENGTH_LONG).show();
                AppManager.getInstance().finishActivity(OrderDetailActivity.class);
                AppManager.getInstance().finishActivity(activity);
            } else {
                Toast.makeText(activity, "评价失败，原因：" + (String) jsonobject.get("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception exception) {
            // A reply that cannot be parsed shows the generic submit_error text instead.
            Toast.makeText(activity, R.string.submit_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        activity.dismissDialogs();
        Toast.makeText(activity, "评价失败，原因：" + s, Toast.LENGTH_LONG).show();
    }
}
