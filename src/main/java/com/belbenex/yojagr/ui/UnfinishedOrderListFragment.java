/*
 * Builds the unfinished order screen and drives its paging. loadOrders sets loaded, signs and
 * posts the request, and UnfinishedOrderListCallback fills orderList and clears loaded again. That
 * flag is the shared guard: refresh, retry, resume, returning from another screen and load-more
 * all check it before asking for a page. orderList is the single list behind the adapter, the
 * click listener and the callback, while totalCount from the server limits load-more and the
 * load-complete footer. The first page is requested from onActivityCreated.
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
import network.HttpClient;
import app.adapter.OrderListAdapter;
import app.rescue.model.UserProfile;
import params.RequestParams;

import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the unfinished orders (status "0"), fetched 12 per page, with pull-to-refresh and load-more.
 */
public class UnfinishedOrderListFragment extends LoadingStateFragment implements View.OnClickListener, XListView.XListViewListener {
    /**
     * Created in onCreate, so loadOrders cannot run before onCreate.
     */
    private HttpClient requestClient;
    /**
     * Set in initListView and used directly by the callback and by showList.
     */
    XListView listView;
    /**
     * Built around orderList itself, so later appends show after notifyDataSetChanged.
     */
    OrderListAdapter adapter;
    private Handler handler;
    private RelativeLayout rootLayout;
    /**
     * totalCount holds the server's total. Load-more stops once orderList reaches it.
     */
    int totalCount;
    /**
     * This list is shared with the adapter and UnfinishedOrderItemClickListener, so its indexes must
     * match the rows.
     */
    ArrayList orderList = new ArrayList();
    private int pageIndex = 0;
    public boolean autoLoad = true;
    /**
     * Sent as the "status" parameter and signed into vcode.
     */
    private final String statusCode = "0";

    public UnfinishedOrderListFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestClient = new HttpClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container.
        View layout = inflater.inflate(R.layout.fragment_order_child, container,
                false);
        initListView(layout, inflater);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first page is requested once the host activity exists, because loadOrders reads
        // getActivity() for the Secret context.
        super.onActivityCreated(savedInstanceState);
        loadOrders(1);
    }

    private void initListView(View layout, LayoutInflater inflater) {
        listView = (XListView) layout.findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setFooterDividersEnabled(false);
        // This fragment is the XListView listener, so pull-down calls onRefresh and pull-up calls
        // onLoadMore.
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setOnItemClickListener(new UnfinishedOrderItemClickListener(this));
        adapter = new OrderListAdapter(getActivity(), orderList);
        listView.setAdapter(adapter);
        // The inflated root must be a RelativeLayout, or this cast throws.
        attachViews((RelativeLayout) layout, new UnfinishedOrderRetryListener(this));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        }
    }

    /**
     * 加载数据
     *
     * @param page 页数，从1开始
     */
    public void loadOrders(int page) {
        RequestParams params = new RequestParams();
        Secret secret = Secret.getInstance(getActivity().getApplicationContext());
        UserProfile user = AppContext.instance.getUser();
        // loaded is set before sending and stays true until the callback's onSuccess or onFailure
        // clears it.
        loaded = true;
        // A user must be set in AppContext, or this line throws.
        params.put("uid", String.valueOf(user.getId()));
        params.put("status", statusCode);
        params.put("page", String.valueOf(page));
        // The page size of 12 must match the 12 used in onLoadMore.
        params.put("pagenum", String.valueOf(12));
        params.put("source", "5");
        // vcode takes (uid, statusCode, "5"), which here is (uid, "0", "5"). This is a different
        // argument order from UnevaluatedOrderListFragment.
        params.put("vcode", secret.vcode3(String.valueOf(user.getId()), statusCode, "5"));
        // The callback keeps the page, so it can tell a first page from a later one.
        requestClient.send(http.HttpRequest.HttpMethod.POST, "https://www.shopsvc.example/sys/api/user_ordersearch.php",
                params, new UnfinishedOrderListCallback(this, page));
    }

    /**
     * Ends both the pull-down and the load-more indicators and sets the refresh label to 刚刚.
     */
    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        if (!loaded) {
            loadOrders(1);
        }
    }

    /**
     * 读取更多
     */
    @Override
    public void onLoadMore() {
        // Load-more runs only with at least one full page loaded, fewer items than totalCount and
        // loaded false. For example, 36 items requests page 4.
        if (orderList.size() < totalCount && !loaded && orderList.size() >= 12) {
            // The next page is derived from the list size, not from pageIndex.
            loadOrders(orderList.size() / 12 + 1);
            adapter.notifyDataSetChanged();
            // The indicators stop right after sending, before the response arrives.
            stopRefresh();
        }
    }

    /**
     * Called by the callback only when orderList is not empty. It shows the list and tells
     * XListView whether more pages are left.
     */
    final void showList() {
        stopRefresh();
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // setLoadComplete receives adapter.getCount() >= totalCount. For example, 12 of 40 gives false.
        listView.setLoadComplete(adapter.getCount() >= totalCount);
        // This overwrites the 刚刚 label set by stopRefresh at the start of this method with the
        // current time.
        listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
    }

    /**
     * The error layout doubles as the empty hint and is made non-clickable for that state.
     */
    final void showEmpty() {
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorLayout.setClickable(false);
        hintText.setText(R.string.not_found_search_data);
        // The retry view gets the not-found text and image, so the error view doubles as the empty
        // picture.
        refreshButton.setBackgroundResource(R.drawable.not_found_serach_data_img);
        hintText.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * On the first start, onActivityCreated has already set loaded, so this check avoids a second
     * page-1 request.
     */
    @Override
    public void onResume() {
        // Page 1 is requested before super.onResume while loaded is false.
        if (!loaded) {
            loadOrders(1);
        }
        super.onResume();
    }

    @Override
    public void updateRefreshTime() {
        listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from another screen reloads page 1 while loaded is false.
        if (!loaded) {
            loadOrders(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
