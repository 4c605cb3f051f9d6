/*
 * Handles one page of the line-list response for LineListFragment. On success it clears loaded,
 * parses clubinfo entries into Order items appended to the fragment's lines list, stores totalnum
 * in totalCount, then shows the list or the not-found view; page 1 replaces the list and rebinds
 * the adapter. A non-ok status shows the empty state, while any parse error or network failure
 * ends in showError.
 */
package com.belbenex.yojagr.ui;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import app.rescue.model.Order;
import callback.RequestCallback;
import org.json.JSONArray;
import org.json.JSONObject;
import http.HttpResponse;

class LineListCallback extends RequestCallback {
     final LineListFragment outerFragment;
    private final int pageNum;

    LineListCallback(LineListFragment linelistfragment, int i) {
        super();
        outerFragment = linelistfragment;
        pageNum = i;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        // loaded works as an in-flight flag: loadLines sets it, and clearing it here lets refresh,
        // load-more and retry start again.
        outerFragment.loaded = false;
        try {
            JSONObject jsonobject;
            if (pageNum == 1)
                outerFragment.lines.clear();
           jsonobject = new JSONObject(httpresponse.result);
            if ("ok".equals((String)jsonobject.get("status"))) {
                JSONArray jsonArray = (JSONArray)jsonobject.get("clubinfo");
                outerFragment.totalCount = jsonobject.getInt("totalnum");
                int i = 0;
                while (i < jsonArray.length()) {
                    JSONObject jsonobject1 = (JSONObject)jsonArray.get(i);
                    Order order = new Order();
                    order.setImage(jsonobject1.getString("picpath"));
                    order.setTitle(jsonobject1.getString("title"));
                    order.setJoinNum(jsonobject1.getString("joinnum"));
                    // The join time is stored with a fixed prefix already in front of the server
                    // value.
                    order.setJoinTime((new StringBuilder("\u65F6\u95F4\uFF1A")).append(jsonobject1.getString("jointime")).toString());
                    order.setUrl(jsonobject1.getString("joinurl"));
                    outerFragment.lines.add(order);
                    i++;
                }
                outerFragment.showContent(outerFragment.listView);
                if (outerFragment.lines == null || outerFragment.lines.size() <= 0) {
                    if(outerFragment.lines.size() >= outerFragment.totalCount) {
                        outerFragment.showNotFound();
                    }
                } else if (pageNum == 1) {
                    outerFragment.adapter.setItems(outerFragment.lines);
                }
                if (outerFragment.lines.size() > 0) {
                    outerFragment.showList();
                }
                outerFragment.adapter.notifyDataSetChanged();
                   // Returning here skips the showError below, which is reached only when parsing
                   // throws.
                   return;
            }else {
                outerFragment.showEmpty(outerFragment.listView);
                return;
            }
        } catch (Exception jsonexception) {
            jsonexception.printStackTrace();
        }
        outerFragment.showError(outerFragment.listView);

    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        // Network failure logs the message through ErrorHandler, clears the in-flight flag and
        // shows the error state; lines keeps its contents.
        ErrorHandler.handle(s);
        outerFragment.loaded = false;
        outerFragment.showError(outerFragment.listView);
    }

}
