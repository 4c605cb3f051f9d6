/*
 * On a tap it cancels the given dialog, logs the call through the activity and starts a direct
 * call to the tapped number.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * 拨打电话监听器
 */
class PhoneCallClickListener implements View.OnClickListener {
    final ShopDetailActivity activity;
    private final Dialog dialog;
    private final String shopId;

    PhoneCallClickListener(final ShopDetailActivity activity, final Dialog dialog,
            final String shopId) {
        this.activity = activity;
        this.dialog = dialog;
        this.shopId = shopId;
    }

    /**
     * The clicked view must be a TextView, or the cast throws.
     */
    @Override
    public void onClick(View v) {
        // 确定拨打电话
        String phoneNum = ((TextView) v).getText().toString();
        // The number dialled is the clicked TextView's text. shopId is passed only to
        // recordCall.
        dialog.cancel();
        activity.recordCall(shopId, phoneNum);
        // ACTION_CALL places the call without a dialer confirmation step and needs the CALL_PHONE
        // permission.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
        activity.startActivity(intent);
    }
}
