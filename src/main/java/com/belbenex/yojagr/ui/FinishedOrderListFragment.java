/*
 * Shows the user's finished orders as a paged pull-to-refresh list, 12 per page. loadOrders sends
 * a signed POST and hands the reply to FinishedOrderListCallback, which fills the shared orders
 * list and calls showList, showNotFound or the inherited show methods. The inherited loaded flag
 * is set in loadOrders and cleared by the callback; refresh, load-more, resume and retry all skip
 * work while it is set. The adapter, item click listener and callback share the orders list
 * object.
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
import com.belbenex.yojagr.ui.LoadingStateFragment;

import app.adapter.OrderListAdapter;
import app.rescue.model.UserProfile;
import network.HttpClient;
import params.RequestParams;
import http.HttpRequest;

import java.util.ArrayList;
import java.util.Date;

/**
 *  订单列表Fragment
 */
public class FinishedOrderListFragment extends LoadingStateFragment implements View.OnClickListener, XListView.XListViewListener {

	XListView listView;
    OrderListAdapter adapter;
    private HttpClient httpClient;
    private Handler handler;
    /**
     * Raw list of ShopDetail entries; the adapter holds this same object, so it is cleared and
     * appended to, never replaced.
     */
    ArrayList orders = new ArrayList();
    private  int  pageIndex = 0;
    public boolean autoLoad = true;
    /**
     * Sent as the status filter and also fed to vcode3.
     */
    private final String orderStatus = "6";
    /**
     * Taken from the reply's totalnum; paging and load-complete compare against it.
     */
    int totalCount;
    private RelativeLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        httpClient = new HttpClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_child, container, false);
        initViews(view,inflater);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadOrders(1);
    }

    /**
     *  初始化页面控件
     * @param view the view
     */
    private void initViews(View view,LayoutInflater inflater) {
        listView = (XListView) view.findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setFooterDividersEnabled(false);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setOnItemClickListener(new FinishedOrderItemClickListener(this));
        adapter = new OrderListAdapter(getActivity(), orders);
        listView.setAdapter(adapter);
        attachViews((RelativeLayout) view  , new FinishedOrderRetryListener(this));

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            default:

                break;
        }
    }

    /**
     *  加载订单列表
     * @param page 页码
     */
    public void loadOrders(final int page) {
        Secret secret = Secret.getInstance(getActivity().getApplicationContext());
        RequestParams params = new RequestParams();
        UserProfile user = AppContext.instance.getUser();
        // Set before sending so repeated triggers are skipped until the callback clears it.
        loaded = true;
        params.put("uid",String.valueOf(user.getId()));
        params.put("status", orderStatus);
        params.put("page",String.valueOf(page));
        params.put("pagenum",String.valueOf(12));
        params.put("source","5");
        // The vcode covers uid, status and source but not page.
        params.put("vcode",secret.vcode3(String.valueOf(user.getId()),orderStatus,"5"));
       httpClient.send(HttpRequest.HttpMethod.POST, "http://www.company.example/sys/api/user_ordersearch.php", params, new FinishedOrderListCallback(this,page));

    }



    private void  stopRefreshing(){
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // A pull during a running request is ignored without stopping the header; showList stops
        // it when the reply lists orders.
        if(loaded)
            return;
        loadOrders(1);
    }

    @Override
    public void onLoadMore() {
        // Needs more to fetch, no request running and at least a full first page; e.g. 24 held of
        // 30 gives page 24/12 + 1 = 3.
        if(orders.size() < totalCount && !loaded && orders.size() >= 12){
            loadOrders((orders.size() / 12) + 1);
            // These run at once, before the reply; the callback refreshes the list again later.
            adapter.notifyDataSetChanged();
            stopRefreshing();
        }
    }

    /**
     *  显示结果列表
     */
    final void showList(){
        // Stops both pull indicators, then swaps the loading view for the list.
        stopRefreshing();
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();
        // Load-more turns off once the adapter holds totalCount rows, e.g. 30 of 30.
        listView.setLoadComplete(adapter.getCount() >= totalCount);

        listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
    }

    /**
     *  显示空数据
     */
    final void showNotFound(){
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        // The error layout doubles as the empty view and is made non-clickable so a tap does not
        // retry.
        errorLayout.setClickable(false);
        hintText.setText(R.string.not_found_search_data);
        refreshButton.setBackgroundResource(R.drawable.not_found_serach_data_img);

        hintText.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        // Unlike the shop favourites list, any resume without a running request reloads page 1
        // even with orders held; on first show, onActivityCreated has already set loaded, so no
        // second request is sent.
        if(loaded == false ){
            loadOrders(1);
        }
        super.onResume();
    }

    @Override
    public void updateRefreshTime() {
        listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
    }
}
