/*
 * Shows a pull-to-refresh, auto-loading list of shops of request type "3" for the current user,
 * twelve per page. loadPage sets the loaded flag and posts the signed request.
 * QuickModifyFavoritesCallback then clears the flag, fills items and totalCount, and calls
 * showList, showEmpty or the inherited error view. The loaded flag is the only guard against
 * overlapping requests: refresh, load-more, resume and retry all check it first.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.DateUtils;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;

import app.adapter.ShopAdapter;
import app.rescue.model.UserProfile;
import network.HttpClient;
import params.RequestParams;
import http.HttpRequest;

public class QuickModifyFavoritesFragment extends LoadingStateFragment implements View.OnClickListener, XListView.XListViewListener
{
    private RelativeLayout rootLayout;
    XListView listView;
    ShopAdapter adapter;
    /**
     * Shared with the adapter and appended to by the callback. It holds ShopInfo rows, with index
     * 0 as the first shop.
     */
    ArrayList items = new ArrayList();
    private int page = 0;
    private HttpClient httpClient;
    public boolean autoLoad = true;

    /**
     * Sent as the request type and included in the vcode. QuickModifyFavoritesItemClickListener passes "3" again.
     */
    private final String type = "3";
    private Handler handler;
    /**
     * The server's totalnum from the latest ok reply. It is 0 until one arrives, so load-more
     * stays off before the first page.
     */
    int totalCount;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        httpClient = new HttpClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_line, container, false);
        initViews(view, inflater);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Page 1 is requested once the activity exists. Because loadPage sets loaded
        // synchronously, the onResume that follows sees true and does not request it again.
        loadPage(1);
    }

    private void initViews(View view, LayoutInflater inflater)
    {
        listView = (XListView) view.findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setFooterDividersEnabled(false);
        listView.setXListViewListener(this);
        listView.setAutoLoadEnable(true);
        listView.setPullLoadEnable(true);

        listView.setOnItemClickListener(new QuickModifyFavoritesItemClickListener(this));

        // The adapter gets the same items list the callback fills, so appended pages appear after
        // notifyDataSetChanged without being passed again.
        adapter = new ShopAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        attachViews((RelativeLayout) view, new QuickModifyFavoritesRetryListener(this));
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        switch (v.getId())
        {
        }
    }

    /**
     * Page numbers start at 1. The page size of 12 here must match the 12 in onLoadMore, or the
     * next-page index will be wrong.
     */
    public void loadPage(int page)
    {
        // This uses getActivity(), so calling loadPage after the fragment is detached throws.
        Secret secret = Secret.getInstance(getActivity().getApplicationContext());
        RequestParams params = new RequestParams();
        UserProfile user = AppContext.instance.getUser();
        // Set before sending, so refresh, load-more and retry are ignored until the callback
        // clears it on success or failure.
        loaded = true;
        params.put("uid", String.valueOf(user.getId()));
        params.put("type", type);
        params.put("page", String.valueOf(page));
        params.put("pagenum", String.valueOf(12));
        params.put("source", "5");
        // vcode is computed over uid, type and source "5", so a change to any of these params must
        // be made here too.
        params.put("vcode", secret.vcode3(String.valueOf(user.getId()),
                type, "5"));

        // The callback keeps the page number, which it uses to tell a refresh from an appended
        // page.
        this.httpClient.send(
                HttpRequest.HttpMethod.POST,
                "http://www.shop-service.example/appsys/api/store_list.php",
                params,
                new QuickModifyFavoritesCallback(this, page));
    }

    /**
     * Stops both pull indicators and sets the refresh label to the literal text for "just now".
     * showList later replaces it with a timestamp.
     */
    private void finishRefresh()
    {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh()
    {
        // Skipped while loaded is true. The callback clears the flag when the response arrives.
        if (!loaded)
        {
            loadPage(1);
        }
    }

    @Override
    public void onLoadMore()
    {
        // Loads more only while fewer than totalCount items are held and at least one full page of
        // 12 is present.
        if (items.size() < totalCount && !loaded)
        {
            if (items.size() >= 12)
            {
                // The next page follows from the count: 24 items gives 24/12+1 = 3.
                int index = items.size() / 12 + 1;
                loadPage(index);
                adapter.notifyDataSetChanged();
                // These run as soon as the request is sent, so the load-more footer stops before
                // the new page arrives.
                finishRefresh();
            }
        }
    }

    /**
     * Called by the callback whenever items is non-empty after an ok reply. Besides revealing the
     * list over the loading view, it records the current time as the last refresh.
     */
    final void showList()
    {
        finishRefresh();
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // Once the adapter holds totalCount items, load-more is marked complete.
        listView.setLoadComplete(adapter.getCount() >= totalCount);
        listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
    }

    /**
     * Called by the callback only when an ok reply leaves items empty and totalCount is at most
     * zero. A non-ok reply uses the inherited showEmpty(View) instead.
     */
    final void showEmpty()
    {
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        // The error layout doubles as the empty view and is made unclickable in this state.
        errorLayout.setClickable(false);
        hintText.setText(R.string.not_found_search_data);
        refreshButton.setBackgroundResource(R.drawable.not_found_serach_data_img);
        hintText.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume()
    {
        // Reloads the first page on return only when the list is empty and loaded is false.
        if (!loaded && items.size() == 0)
        {
            loadPage(1);
        }
        super.onResume();
    }

    @Override
    public void updateRefreshTime()
    {
        // Hook from LoadingStateFragment. It uses the same date pattern as showList.
        listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
    }
}
