/*
 * Reports the result of submitting a new car. The progress dialogs close first on both success and
 * failure, then a toast shows either a fixed success message or the server's "msg". A network
 * failure goes to ErrorHandler and is also toasted with its reason appended.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import org.json.JSONObject;
import callback.RequestCallback;
import http.HttpResponse;

class CreateCarSubmitCallback extends RequestCallback {
    final CreateCarActivity activity;

    CreateCarSubmitCallback(CreateCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        activity.dismissDialogs();
        try {
            JSONObject jsonobject = new JSONObject(httpresponse.result);
            if ("ok".equals((String) jsonobject.get("status")))
                Toast.makeText(activity, "\u8F66\u8F86\u4FE1\u606F\u6DFB\u52A0\u6210\u529F", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(activity, (String) jsonobject.get("msg"), Toast.LENGTH_LONG).show();
        } catch (Exception exception) {
            // A malformed reply is only printed, so the user sees no toast in that case.
            exception.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        activity.dismissDialogs();
        ErrorHandler.handle(s);
        Toast.makeText(activity, (new StringBuilder("\u63d0\u4ea4\u5931\u8d25\uff0c\u539f\u56e0\uff1a")).append(s).toString(), Toast.LENGTH_LONG).show();
    }
}
