/*
 * Loads one page of comments into the evaluation list, using the page number fixed at
 * construction. Page 1 replaces the list and hands it to the adapter; later pages append and only
 * refresh the adapter. It also stores the server's total and switches the screen between list,
 * empty, no-data and error states. isLoadingComments is cleared first so retry and paging can
 * start another load.
 */
package com.belbenex.yojagr.ui;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import app.rescue.model.Comment;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import callback.RequestCallback;
import http.HttpResponse;

class EvaluateListLoadCallback extends RequestCallback {
    private final int page;
    final EvaluateListActivity activity;

    EvaluateListLoadCallback(EvaluateListActivity evaluatelistactivity, int i) {
        activity = evaluatelistactivity;
        page = i;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        activity.isLoadingComments = false;
        try {
            // The clear runs before the reply is read, so a page-1 reply that is not "ok" or fails
            // to parse still leaves the list empty.
            if (page == 1)
                activity.evaluations.clear();
            JSONObject jsonobject = new JSONObject(httpresponse.result);
            if ("ok".equals((String) jsonobject.get("status"))) {
                JSONArray jsonarray = (JSONArray) jsonobject.get("commentlist");
                activity.total = jsonobject.getInt("totalnum");
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject1 = (JSONObject) jsonarray.get(i);
                    Comment comment = new Comment();
                    comment.setAuthor(jsonobject1.getString("mobile"));
                    // A missing or non-numeric "overall" gives a score of 0 rather than failing
                    // the whole page.
                    comment.setScore((float) jsonobject1.optDouble("overall", 0));
                    comment.setDate(jsonobject1.getString("addtime"));
                    comment.setContent(jsonobject1.getString("comment"));
                    activity.evaluations.add(comment);
                }

                activity.loadFinish(activity.listView);
                // The empty state needs an empty list and a small enough total, e.g. total 0 with
                // 0 comments gives 0 >= 0 and calls showEmpty, while total 5 with 0 comments shows
                // neither state.
                if (activity.evaluations != null && activity.evaluations.size() > 0) {
                    if (page == 1)
                        activity.adapter.setComments(activity.evaluations);
                } else if (activity.evaluations.size() >= activity.total)
                    activity.showEmpty();
                if (activity.evaluations.size() > 0)
                    activity.showList();
                activity.adapter.notifyDataSetChanged();
            } else {
                activity.loadNoData(activity.listView);
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
            activity.loadError(activity.listView);
        }
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        ErrorHandler.handle(s);
        activity.isLoadingComments = false;
        activity.loadError(activity.listView);
    }
}
