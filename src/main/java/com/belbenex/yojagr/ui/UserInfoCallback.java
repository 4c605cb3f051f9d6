/*
 * Refreshes the cached user from a user-info response for IntegralRecordActivity. On ok status it
 * copies account, name, avatar, sex, mobile, balance, score and the isset flag into the
 * UserProfile held by AppContext, shows the score in integralText and persists the profile with
 * AppConfig.saveUser. A non-ok status shows the server msg as a toast; a JSON error is only
 * printed.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.AppConfig;
import com.belbenex.yojagr.AppContext;

import app.rescue.model.UserProfile;
import callback.RequestCallback;
import org.json.JSONException;
import org.json.JSONObject;
import http.HttpResponse;

class UserInfoCallback extends RequestCallback {
    final     IntegralRecordActivity activity ;

    UserInfoCallback(IntegralRecordActivity integralrecordactivity) {
        super();
        activity = integralrecordactivity;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        try {
            JSONObject jsonobject = new JSONObject(httpresponse.result);
            if ("ok".equals((String)jsonobject.get("status"))) {
                // Each field is read with getString or getInt, so one missing key throws before
                // saveUser, while setters already applied stay on the shared profile.
                JSONObject jsonobject1 = (JSONObject)jsonobject.get("userinfo");

                UserProfile  userProfile  = AppContext.instance.getUser();
                userProfile.setPhone(jsonobject1.getString("account"));
                userProfile.setName(jsonobject1.getString("name"));
                userProfile.setAvatar(jsonobject1.getString("avatar"));
                userProfile.setGender(jsonobject1.getString("sex"));
                userProfile.setMobile(jsonobject1.getString("mobile"));
                userProfile.setBalance(jsonobject1.getString("balance"));
                userProfile.setScore(jsonobject1.getString("score"));
                userProfile.setPayPasswordSet(jsonobject1.getInt("isset"));
                // The score shown comes from the updated profile, so it matches what is saved
                // next.
                activity.integralText.setText(userProfile.getScore());
                AppConfig.saveUser(userProfile, activity);
            }else {
                Toast.makeText(activity, (String)jsonobject.get("msg"), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        // Network failure only shows a fixed toast; the cached profile is left unchanged.
        Toast.makeText(activity, "\u79EF\u5206\u83B7\u53D6\u5931\u8D25", Toast.LENGTH_LONG).show();
    }
}
