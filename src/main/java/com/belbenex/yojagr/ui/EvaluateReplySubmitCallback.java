/*
 * Handles the reply to an evaluation sent from the evaluation list screen. Progress dialogs close
 * first. On "ok" it shows a success toast and reloads page 1 so the new comment appears; otherwise
 * it shows the server's reason.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.R;

import org.json.JSONObject;
import callback.RequestCallback;
import http.HttpResponse;

class EvaluateReplySubmitCallback extends RequestCallback {
    final EvaluateListActivity activity;

    EvaluateReplySubmitCallback(EvaluateListActivity evaluatelistactivity) {
        activity = evaluatelistactivity;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        activity.dismissDialogs();
        try {
            JSONObject jsonobject = new JSONObject(httpresponse.result);
            if ("ok".equals((String) jsonobject.get("status"))) {
                Toast.makeText(activity, "评价成功", Toast.LENGTH_LONG).show();
                activity.loadPage(1);
            } else
                Toast.makeText(activity, "评价失败，原因：" + (String) jsonobject.get("msg"), Toast.LENGTH_LONG).show();
            // The popup closes after both ok and error replies, but stays open after a parse
            // exception or a network failure.
            if (activity.popupWindow != null)
                activity.popupWindow.dismiss();
        } catch (Exception exception) {
            Toast.makeText(activity, R.string.submit_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        activity.dismissDialogs();
        Toast.makeText(activity, R.string.submit_error, Toast.LENGTH_LONG).show();
    }
}
