/*
 * Fills the shop detail screen from the server's shop info reply. On an "ok" status it copies the
 * map coordinates, text fields, feature icons, phone, rating, favorite state and photo into the
 * activity, then builds one inflated row and one ShopDetail per service. Service parsing has its
 * own catch, so a bad service list still lets the rest show. Any other exception, or a request
 * failure, ends in loadError; otherwise loadFinish runs whatever the status was. The isLoading
 * flag is cleared first in both paths.
 */
package com.belbenex.yojagr.ui;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.ErrorHandler;
import app.rescue.model.ShopDetail;
import callback.RequestCallback;
import network.ImageLoader;
import http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载店面详情的回调
 *
 */
class ShopDetailLoadCallback extends RequestCallback {

    final ShopDetailActivity activity;

    ShopDetailLoadCallback(final ShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        // Cleared before parsing so that a throw below still leaves loading marked as finished.
        activity.isLoading = false;
        try {
            JSONObject json = new JSONObject(response.result);
            if ("ok".equals((String) json.get("status"))) {
                JSONObject obj = (JSONObject) json.get("shopinfo");
                // Coordinates are kept as strings, exactly as the server sent them.
                activity.endX = obj.getString("baidux");
                activity.endY = obj.getString("baiduy");

                activity.nameText.setText(obj.getString("name"));
                activity.addressText.setText(obj.getString("address"));
                activity.showStars(obj.getDouble("repairscore"), activity.evaluateStarLayout);
                activity.timeText.setText("营业时间：" + obj.getString("starttime") + "-"
                        + obj.getString("endtime"));

                // 各种特色图像
                if ("1".equals(obj.getString("wifi"))) {
                    activity.wifiImg.setImageResource(R.drawable.free_wifi_acitve);
                } else {
                    activity.wifiImg.setImageResource(R.drawable.free_wifi_disable);
                }
                if ("1".equals(obj.getString("rest"))) {
                    activity.restImg.setImageResource(R.drawable.free_rest_active);
                } else {
                    activity.restImg.setImageResource(R.drawable.free_rest_disable);
                }
                if ("1".equals(obj.getString("pos"))) {
                    activity.posImg.setImageResource(R.drawable.swing_card_active);
                } else {
                    activity.posImg.setImageResource(R.drawable.swing_card_disable);
                }
                if ("1".equals(obj.getString("tea"))) {
                    activity.teaImg.setImageResource(R.drawable.free_tea_active);
                } else {
                    activity.teaImg.setImageResource(R.drawable.free_tea_disable);
                }

                String phoneNum = obj.getString("contact");
                // The number is also kept as the tag of phoneLayout.
                activity.phoneLayout.setTag(phoneNum);
                activity.phoneNumberText.setText(phoneNum);// 联系电话
                // A blank or whitespace-only number greys out the first child of phoneLayout,
                // which must be an ImageView.
                if ("".equals(phoneNum.trim())) {
                    ImageView phoneButton = (ImageView) activity.phoneLayout.getChildAt(0);
                    phoneButton.setBackgroundResource(R.drawable.phone_icon_disable);
                }

                activity.addressText.setText(obj.getString("address"));// 详细地址

                // 评论评分星级
                String evaluateCount = obj.getString("repairnum");
                // Written as "(n)", the form CommentSubmitCallback strips and increments after a
                // successful review.
                activity.evaluateNumText.setText("(" + evaluateCount + ")");// 评论数
                activity.evaluateStarText.setText(String.valueOf(obj.getInt("repairscore")));// 评分数

                // 是否已经收藏
                if ("1".equals(obj.getString("isstore"))) {
                    activity.addFavoriteBtn.setTag("1");
                    activity.addFavoriteBtn.setBackgroundResource(R.drawable.favorite_selected);
                } else {
                    activity.addFavoriteBtn.setTag("0");
                    activity.addFavoriteBtn.setBackgroundResource(R.drawable.isfavorite);
                }
                activity.shopIntroText.setText(obj.getString("remark"));

                // 加载店面图像
                ImageLoader loader = new ImageLoader(activity);
                // A single loader thread. default_shop serves as both the placeholder and the
                // failure image, and the URL comes from the activity rather than from this reply.
                loader.setThreadPoolSize(1).setLoadingImage(R.drawable.default_shop)
                        .setLoadFailedImage(R.drawable.default_shop);
                loader.display(activity.shopImage, activity.shopPicUrl);

                // 服务列表
                try {
                    // A missing or non-array "service" value throws into the inner catch, so only
                    // the service rows are skipped. Rows built before a failing item stay.
                    JSONArray serviceArray = (JSONArray) obj.get("service");
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // serviceList is rebuilt from scratch, while the new rows are appended after
                    // the existing children of serviceItemsLayout.
                    activity.serviceList.clear();
                    for (int i = 0; i < serviceArray.length(); i++) {
                        ShopDetail detail = new ShopDetail();
                        JSONObject serviceItem = (JSONObject) serviceArray.get(i);
                        LinearLayout serviceLayout = (LinearLayout) inflater.inflate(
                                R.layout.servicelist_item_shopdetail, null);
                        detail.setName(serviceItem.getString("name"));// 服务名
                        // The ShopDetail's id holds the service id here.
                        detail.setPrice(serviceItem.getString("pirce"));
                        detail.setDiscount(serviceItem.getString("discount"));
                        detail.setBuyNum(serviceItem.getString("buynum"));
                        detail.setVipPrice(serviceItem.getString("vippirce"));
                        detail.setOriginalPrice(serviceItem.getString("originpirce"));
                        detail.setId(serviceItem.getString("id"));
                        TextView name = (TextView) serviceLayout.findViewById(R.id.name);
                        TextView pirce = (TextView) serviceLayout
                                .findViewById(R.id.generalPrice);
                        TextView vippirce = (TextView) serviceLayout
                                .findViewById(R.id.vipPrice);
                        TextView originpirce = (TextView) serviceLayout
                                .findViewById(R.id.originpirce);
                        // setFlags replaces all paint flags, so anti-aliasing is switched back on
                        // right after.
                        originpirce.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        originpirce.getPaint().setAntiAlias(true);
                        TextView orderPersions = (TextView) serviceLayout
                                .findViewById(R.id.orderPersions);
                        originpirce.setText("\uffe5" + detail.getOriginalPrice());
                        pirce.setText("\uffe5" + detail.getPrice());
                        name.setText(detail.getName());
                        vippirce.setText("\uffe5" + detail.getVipPrice());
                        orderPersions.setText(detail.getBuyNum());

                        // 把新添加的项加入列表
                        activity.serviceItemsLayout.addView(serviceLayout);
                        activity.serviceList.add(detail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Child 0 acts as an empty-list placeholder. Example: no services leaves one
                // child, which shows it and disables ordering; three services give four children
                // and hide it.
                if (activity.serviceItemsLayout.getChildCount() == 1) {
                    activity.serviceItemsLayout.getChildAt(0).setVisibility(View.VISIBLE);
                    activity.orderBtn.setEnabled(false);
                } else {
                    activity.serviceItemsLayout.getChildAt(0).setVisibility(View.GONE);
                }

            } else {
                // A non-"ok" status only shows the server's message; the steps below, including
                // loadFinish, still run.
                Toast.makeText(activity, (String) json.get("msg"), Toast.LENGTH_LONG).show();
            }
            // There is no else branch, so the order button's parent is only ever shown here, never
            // hidden.
            if ("2".equals(activity.type)) {
                ((LinearLayout) activity.orderBtn.getParent()).setVisibility(View.VISIBLE);
            }

            if ("1".equals(activity.isTrailer)) {
                activity.trailerLayout.setVisibility(View.VISIBLE);
            } else {
                activity.trailerLayout.setVisibility(View.GONE);
            }
            // Reached for both "ok" and other statuses once nothing has thrown.
            activity.loadFinish(activity.detailLayout);
        } catch (Exception e) {
            e.printStackTrace();
            // Missing keys, wrong types or an unparsable reply outside the service list all end
            // here.
            activity.loadError(activity.detailLayout);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.isLoading = false;
        // The failure message goes to ErrorHandler, and the detail layout is switched to its error
        // state.
        ErrorHandler.handle(msg);
        activity.loadError(activity.detailLayout);
    }
}
