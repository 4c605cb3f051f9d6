/*
 * Handles the server reply to a rating submission from the shop detail screen. It closes the
 * activity's dialogs, reports the outcome in a toast and, on an "ok" status, adds one to the
 * review count shown in evaluateNumText.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.R;
import callback.RequestCallback;
import http.HttpResponse;

import org.json.JSONObject;

/**
 * 提交评价的回调
 *
 */
class CommentSubmitCallback extends RequestCallback {
    final ShopDetailActivity activity;

    CommentSubmitCallback(final ShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        activity.dismissDialogs();
        try {
            JSONObject json = new JSONObject(response.result);
            if ("ok".equals((String) json.get("status"))) {
                Toast.makeText(activity, "评价成功", Toast.LENGTH_LONG).show();
                String oldCount = activity.evaluateNumText.getText().toString();
                // The count text must be a number wrapped in one character on each side: "(12)"
                // becomes "12", is parsed, incremented and written back as "(13)".
                oldCount = oldCount.substring(1, oldCount.length() - 1).trim();
                int iOldCount = Integer.parseInt(oldCount);
                iOldCount++;
                activity.evaluateNumText.setText("(" + iOldCount + ")");// 总评论数量
            } else {
                Toast.makeText(activity, "评价失败，原因：" + (String) json.get("msg"),
                        Toast.LENGTH_LONG).show();
            }

            // The popup is closed for both "ok" and other statuses, but not when an exception is
            // thrown before this point.
            if (activity.popupWindow != null) {
                activity.popupWindow.dismiss();
            }
        } catch (Exception e) {
            // A reply that is not JSON, has no "status" or "msg", or a count text that does not
            // parse all end here.
            Toast.makeText(activity, R.string.submit_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(HttpException ex, String msg) {
        activity.dismissDialogs();
        Toast.makeText(activity, R.string.submit_error, Toast.LENGTH_LONG).show();
    }

}
