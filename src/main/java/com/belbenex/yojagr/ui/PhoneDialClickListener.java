/*
 * Click listener with the same steps as PhoneCallClickListener: it cancels the dialog, records the
 * call for the shop and starts an ACTION_CALL intent to the tapped TextView's number.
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
class PhoneDialClickListener implements View.OnClickListener {

    final ShopDetailActivity activity;
    private final Dialog dialog;
    private final String shopId;

    PhoneDialClickListener(final ShopDetailActivity activity, final Dialog dialog, final String shopId) {
        this.activity = activity;
        this.dialog = dialog;
        this.shopId = shopId;
    }

    @Override
    public void onClick(View v) {
        // 确定拨打电话
        String phoneNum = ((TextView) v).getText().toString();
        // The dialog is cancelled before the call screen opens.
        dialog.cancel();
        activity.recordCall(shopId, phoneNum);
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
        activity.startActivity(intent);
    }

}
