/*
 * Shows a paged, pull-to-refresh list from the shop-list request, sent with type "4" and trailer
 * "1". It uses the user's city code and, when both are present, the user's coordinates. The first
 * page loads from onResume when the list is empty. Refresh and load-more call loadPage, and the
 * response goes to FindTrailerLoadCallback with the page index. showList and showEmpty swap the
 * visible views, and row taps go to FindTrailerItemClickListener. The isLoading flag comes from
 * BaseActivity and blocks overlapping requests.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.TrailerAdapter;
import app.rescue.model.UserProfile;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.DateUtils;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.common.TextDateUtil;
import com.belbenex.yojagr.widget.xlistview.XListView;
import network.HttpClient;
import params.RequestParams;
import http.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.Date;

/**
 * 说明 ：挂车列表
 */
public class FindTrailerActivity extends BaseActivity implements View.OnClickListener,
        XListView.XListViewListener {
    private HttpClient client;
    /**
     * UI FIELDS
     */
    XListView listView;
    TrailerAdapter adapter;
    private Handler handler;
    private RelativeLayout listLayout;
    /**
     * UI FIELDS END
     */
    ArrayList trailers = new ArrayList();
    /**
     * Compared with trailers.size() to decide whether more pages exist and when the list is
     * complete.
     */
    int total;// 总数目
    private int pageIndex = 0;
    /**
     * Sent as "sort" and included in vcode. It survives recreation through the saved instance
     * state.
     */
    private String sortId = "1";// 排序
    public boolean isRefresh = true;

    /**
     * initViews runs before the client is created. This works because the first loadPage is called
     * from onResume, after onCreate returns.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_find_trailer);
        initViews();
        handler = new Handler();
        client = new HttpClient();
    }

    /**
     * @Description: 初始化控件
     */
    @SuppressWarnings("unchecked")
    private void initViews() {
        ((TextView) findViewById(R.id.header_title))
                .setText(R.string.find_trailer);
        // 商家列表
        listView = (XListView) findViewById(R.id.find_trailer_listview);
        listView.setPullRefreshEnable(true);
        listView.setFooterDividersEnabled(false);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        // Row taps are handled by FindTrailerItemClickListener, which keeps a reference to this
        // activity.
        listView.setOnItemClickListener(new FindTrailerItemClickListener(this));
        adapter = new TrailerAdapter(this, trailers);
        listView.setAdapter(adapter);
        findViewById(R.id.return_btn).setOnClickListener(this);
        // Kept as the container passed to initLoadingLayout for the loading and error views.
        listLayout = (RelativeLayout) findViewById(R.id.xlist_layout);
        this.initLoadingLayout(listLayout, new FindTrailerRetryClickListener(this));
    }


    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.return_btn:// 返回
                AppManager.getInstance().finishActivity(this);
                break;
            // Opens OrderInfoActivity without extras.
            case R.id.submitBtn:
                intent.setClass(FindTrailerActivity.this, OrderInfoActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * 加载四店数据 loadPage
     */
    public void loadPage(int pageIndex) {
        Secret secret = Secret.getInstance(getApplicationContext());
        RequestParams params = new RequestParams();
        UserProfile userProfile;
        // getUser() must not be null here, or the profile reads below throw.
        userProfile = AppContext.instance.getUser();
        // This inherited flag is set before sending. It is checked by onRefresh, onLoadMore and
        // onResume.
        isLoading = true;
        params.put("type", "4");
        params.put("sort", sortId);
        // Coordinates are sent only when both are non-blank; otherwise they are omitted. They are
        // not part of vcode, so vcode is the same either way.
        if (!TextDateUtil.isBlank(userProfile.getLongitude()) && !TextDateUtil.isBlank(userProfile.getLatitude())) {
            params.put("baidux", userProfile.getLongitude());
            params.put("baiduy", userProfile.getLatitude());// 纬度
        }
        params.put("citycode", userProfile.getCityCode());
        params.put("page", String.valueOf(pageIndex));
        params.put("pagenum", String.valueOf(12));
        params.put("district", "0");
        params.put("service", "0");
        params.put("source", "5");
        params.put("trailer", "1");
        // vcode is built from the type, sort, city code, page, page size, the two "0" filters and
        // source. The trailer flag is not part of it.
        params.put("vcode",
                secret.arriveShop("4", sortId, userProfile.getCityCode(),
                        String.valueOf(pageIndex), "0", String.valueOf(12), "0", "5"));
        // The request is asynchronous. The callback receives the requested page index along with
        // the response.
        client.send(HttpMethod.POST,
                "http://www.carservice.example/platform/api/shop_list.php", params,
                new FindTrailerLoadCallback(this, pageIndex));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(this);
        super.onBackPressed();
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // A pull-down always asks for page 1 and is ignored while isLoading is true.
        if (!isLoading) {// 上一次刷新已完成
            loadPage(1);
        }
    }

    // 加载更多
    @Override
    public void onLoadMore() {

        // For example, with total 40 and 36 loaded, it requests page 36/12+1 = 4. Under 12 loaded
        // rows, no further page is requested.
        if (trailers.size() < total && !isLoading) {// 不是最后一页，且没有进行数据加载
            if (trailers.size() >= 12) {// 首页不进入
                loadPage(trailers.size() / 12 + 1);
                // These run right after the request is sent, before any response arrives.
                adapter.notifyDataSetChanged();
                stopLoading();
            }

        }
    }

    final void showList() {
        stopLoading();
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // The footer is marked complete once the adapter count reaches total.
        listView.setLoadComplete((adapter.getCount()) >= total);
        listView.setRefreshTime(DateUtils.format(new Date(),
                "yyyy-MM-dd HH:mm"));
    }

    ;

    /**
     * 显示空数据
     */
    final void showEmpty() {
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        // The error layout is made non-clickable so the empty state does not trigger the retry
        // listener.
        errorLayout.setClickable(false);
        errorText.setText(R.string.not_found_search_data);
        errorImage.setBackgroundResource(R.drawable.not_found_serach_data_img);
        errorText.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * onRestoreInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only sortId, total and isRefresh are restored; the trailers list is not. A recreated
        // screen starts empty, so onResume loads page 1 again.
        sortId = savedInstanceState.getString("sortId");
        total = savedInstanceState.getInt("total");
        isRefresh = savedInstanceState.getBoolean("isRefresh");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * @see android.app.Activity#onSaveInstanceState(Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("sortId", sortId);
        outState.putBoolean("isRefresh", isRefresh);
        outState.putInt("total", total);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {

        // The first page is requested here, and again on any resume that finds the list empty and
        // nothing loading.
        if (!isLoading && 0 == trailers.size()) { // 没在加载数据
            loadPage(1);
        }
        super.onResume();
    }


    // 更新刷新时间
    @Override
    public void updateRefreshTime() {
        // Sets the label to the current time in yyyy-MM-dd HH:mm format.
        listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
    }
}
