/*
 * Request callback whose success and failure handlers both do nothing, so the caller gets no
 * feedback either way.
 */
package com.belbenex.yojagr.ui;

import com.lidroid.xutils.exception.HttpException;
import callback.RequestCallback;
import http.HttpResponse;

/**
 * 请求回调，什么也不做
 *
 */
class NoOpRequestCallback extends RequestCallback {

    final ShopDetailActivity activity;

    NoOpRequestCallback(final ShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse t) {

    }

    @Override
    public void onFailure(HttpException error, String msg) {

    }

}
