/*
 * Click handler for a car row built by CarListCallback. It reads the car JSON from the row's tag,
 * returns its number and id to the caller with result code 2, and finishes CarManagerActivity.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class CarItemClickListener implements View.OnClickListener {

    final CarListCallback owner;

    CarItemClickListener(CarListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        JSONObject tag = (JSONObject) arg0.getTag();
        Intent i = new Intent();
        try {
            i.putExtra("plateNumber", tag.getString("number"));
            i.putExtra("id", tag.getLong("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        owner.activity.setResult(2, i);
        owner.activity.finish();
    }
}
