/*
 * Fills CarManagerActivity's car list from the server reply. Each entry in carlist becomes an
 * inflated row plus a one-pixel divider in carsLayout. The row whose id equals activity.carId
 * shows its check mark. Rows respond to taps only when the screen title is choose_car, through
 * CarItemClickListener. isLoading is cleared on every outcome, so CarManagerRefreshListener can
 * start a new load.
 */
package com.belbenex.yojagr.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import callback.RequestCallback;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.ErrorHandler;

import http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

class CarListCallback extends RequestCallback {

    final CarManagerActivity activity;

    CarListCallback(CarManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse responseInfo) {
        activity.isLoading = false;
        // Old rows are removed before parsing, so a failed or non-ok reply leaves the list empty
        // rather than stale.
        activity.carsLayout.removeAllViews();
        JSONArray cars = null;
        try {
            JSONObject response = new JSONObject(responseInfo.result);
            if ("ok".equals((String) response.get("status"))) {
                cars = (JSONArray) response.get("carlist");
                for (int i = 0; i < cars.length(); i++) {
                    JSONObject car = (JSONObject) cars.get(i);
                    RelativeLayout yourCarLayout = (RelativeLayout) activity.inflater
                            .inflate(R.layout.filter_popupwindow_item, null);
                    // The row layout holds the label at child 0 and the check image at child 1;
                    // the cast assumes this order.
                    TextView carNumber = (TextView) yourCarLayout.getChildAt(0);
                    View lineView = new View(activity);
                    ViewGroup.LayoutParams lineViewParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    lineView.setBackgroundResource(R.drawable.shape_line);
                    lineView.setLayoutParams(lineViewParams);
                    carNumber.setText(car.getString("brand") + " "
                            + car.getString("type") + " "
                            + car.getString("number"));
                    long id = car.getLong("id");
                    if (activity.carId == id) {
                        ImageView checkImage = (ImageView) yourCarLayout
                                .getChildAt(1);
                        checkImage.setVisibility(View.VISIBLE);
                    }
                    // The whole car JSON becomes the tag; CarItemClickListener reads number and id
                    // back from it.
                    yourCarLayout.setTag(car);
                    if (activity.titleRes == R.string.choose_car) {
                        yourCarLayout
                                .setOnClickListener(new CarItemClickListener(this));
                    }
                    activity.carsLayout.addView(yourCarLayout);
                    activity.carsLayout.addView(lineView);
                }
            } else {
                Toast.makeText(activity, (String) response.get("msg"),
                        Toast.LENGTH_LONG).show();
            }
            // Also runs for a non-ok status, so the add button shows next to an empty list.
            activity.newCarButton.setVisibility(View.VISIBLE);
            activity.loadFinish(activity.carsLayout);
        } catch (Exception e) {
            activity.isLoading = false;
            e.printStackTrace();
            activity.loadError(activity.carsLayout);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        ErrorHandler.handle(msg);
        activity.isLoading = false;
        activity.loadError(activity.carsLayout);
    }
}
