/*
 * Handles the reply to adding or removing a shop favorite. The state sent with the request picks
 * which way to flip. On an "ok" status it toggles the "1"/"0" tag on the given view, swaps the
 * activity's favorite icon and toasts the result.
 */
package com.belbenex.yojagr.ui;

import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.R;
import callback.RequestCallback;
import http.HttpResponse;

import org.json.JSONObject;

/**
 * 加入或取消收藏的回调
 *
 */
class FavoriteCallback extends RequestCallback {
    final ShopDetailActivity activity;
    /**
     * Favorite tag value at request time: "1" means the shop was already a favorite, so success
     * means it was removed.
     */
    private final String favoriteState;
    private final View favoriteView;

    FavoriteCallback(final ShopDetailActivity activity, final String favoriteState,
            final View favoriteView) {
        this.activity = activity;
        this.favoriteState = favoriteState;
        this.favoriteView = favoriteView;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        activity.dismissDialogs();
        try {
            JSONObject json = new JSONObject(response.result);
            if ("ok".equals((String) json.get("status"))) {
                // Example: state "1" on success gives tag "0" and the isfavorite icon; any other
                // state gives tag "1" and favorite_selected.
                if ("1".equals(favoriteState)) {
                    favoriteView.setTag("0");
                    activity.addFavoriteBtn.setBackgroundResource(R.drawable.isfavorite);
                    Toast.makeText(activity, "取消收藏成功", Toast.LENGTH_LONG).show();
                } else {
                    favoriteView.setTag("1");
                    activity.addFavoriteBtn.setBackgroundResource(R.drawable.favorite_selected);
                    Toast.makeText(activity, "加入收藏成功", Toast.LENGTH_LONG).show();
                }
            } else {
                // A non-"ok" status leaves both the tag and the icon as they were.
                Toast.makeText(activity, "提交失败，原因：" + (String) json.get("msg"),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Covers unparsable replies and a missing "status" or "msg" key.
            Toast.makeText(activity, R.string.submit_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(HttpException ex, String msg) {
        activity.dismissDialogs();
        Toast.makeText(activity, R.string.submit_error, Toast.LENGTH_LONG).show();
    }
}
