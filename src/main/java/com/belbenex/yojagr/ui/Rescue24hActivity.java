/*
 * Shows a paged list of rescue shops, with pull-to-refresh and load-more through XListView.
 * loadShops posts type "4", the sort id, the city code, the page number and a page size of 12 to
 * the shop list endpoint, plus coordinates when both are set. Rescue24hListCallback receives the
 * page, and showList and showEmpty switch between the two result views. isLoading, set in
 * loadShops, gates onRefresh, onLoadMore and onResume so that no new request starts while one is
 * marked in progress. sortId and isRefresh are kept across recreation.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.DateUtils;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.common.TextDateUtil;
import com.belbenex.yojagr.widget.xlistview.XListView;

import app.adapter.RescueListAdapter;
import app.rescue.model.UserProfile;
import params.RequestParams;
import http.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.Date;

/**
 * 24小时救援Activity
 *
 */
public class Rescue24hActivity extends BaseActivity implements View.OnClickListener,XListView.XListViewListener{

	XListView listView;
	private Handler  handler;
	private RelativeLayout listLayout;
	RescueListAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so changes to it only appear after
	 * notifyDataSetChanged.
	 */
	ArrayList shopList = new ArrayList();//救援数据
	/**
	 * Compared with the list size to decide whether more pages exist and when load-more is
	 * complete.
	 */
	int totalCount;//总条数
	private network.HttpClient httpClient;
	private int page = 0;//页码
	public Button findTrailerButton;
	/**
	 * Sent as the sort parameter and included in the vcode.
	 */
	private String sortId = "1";
	public boolean isRefresh = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue24h);
        initViews();
		handler = new Handler();
		// onResume, which may call loadShops, always runs after onCreate, so httpClient exists by
		// then.
		httpClient = new network.HttpClient();
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews(){
		TextView textView = (TextView)findViewById(R.id.header_title);
		textView.setText(R.string.rescue_shop);
		listView = (XListView) findViewById(R.id.rescue24h_listview);
		listView.setPullLoadEnable(true);
		listView.setFooterDividersEnabled(false);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setOnItemClickListener(new Rescue24hItemClickListener(this));
		adapter = new RescueListAdapter(this, shopList);
		listView.setAdapter(adapter);

		findViewById(R.id.return_btn).setOnClickListener(this);
		findTrailerButton = (Button) findViewById(R.id.findTrailerBtn);
		findTrailerButton.setOnClickListener(this);

		listLayout = (RelativeLayout)findViewById(R.id.xlist_layout);
		// The shared loading layout gets a retry listener that holds this activity.
		initLoadingLayout(listLayout, new Rescue24hRetryListener(this));
	}

	@Override
	/*监听*/
	public void onClick(View v){
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.submitBtn:
			//跳转到订单信息页
			intent.setClass(this, OrderInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.return_btn:
			//点击返回  关闭活动
			AppManager.getInstance().finishActivity(this);
			break;
		case R.id.findTrailerBtn://监听寻找拖车按钮被点击状态
			intent.setClass(this, FindTrailerActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 加载申请列表数据
	 * @param page
	 */
	public void loadShops(int page){
		RequestParams params = new RequestParams();
		Secret secret = Secret.getInstance(this.getApplicationContext());
		UserProfile userProfile = AppContext.instance.getUser();
		String citycode,district,pagenum,type;
		// Callers pass 1-based page numbers: 1 for a refresh and size/12+1 for load-more.
		String mpage = page + "";
		type = "4";
		citycode = userProfile.getCityCode();
		district = "0";
		pagenum = 12 + "";
		isLoading = true;
		params.put("type", type);
		params.put("sort", this.sortId);//搜索排序方式
		// Coordinates are sent only when both are non-blank, and they are not part of the vcode.
		if(!TextDateUtil.isBlank(userProfile.getLongitude()) && !TextDateUtil.isBlank(userProfile.getLatitude())){
			params.put("baidux", userProfile.getLongitude());
			params.put("baiduy", userProfile.getLatitude());
		}
		params.put("citycode", citycode);
		params.put("page", mpage);//页码
		params.put("pagenum", pagenum);
		params.put("district", "0");
		params.put("service", "0");//是否服务
		params.put("source","5");	//前面规定的
    	// The vcode arguments follow the posted values, so changing any of them here requires the
    	// matching change in the request.
    	params.put("vcode",secret.arriveShop(type, sortId, citycode, page + "", district, pagenum, "0", "5"));
		// The callback receives the requested page number along with this activity.
		httpClient.send(HttpMethod.POST,"http://www.rescue-app.example/appsys/api/shop_list.php", params, new Rescue24hListCallback(this, page));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()监听返回按钮被点击
	 */
	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
		super.onBackPressed();	//父类继承的退出
	}

	/**
	 * 完成刷新动作
	 */
	private void finishRefresh(){
		listView.stopRefresh();//关闭刷新
     	listView.stopLoadMore();//关闭加载更多
     	listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh(){
		if(!isLoading){
			loadShops(1);//刷新就重新加载
		}
	}

	@Override
	public void onLoadMore(){
		// More is loaded only when fewer rows than totalCount are held and at least one full page
		// of 12 is present. For example, 24 rows request page 3. The list stops its spinner right
		// away, before the response arrives.
		if(shopList.size() < totalCount && !isLoading && shopList.size() >= 12){//小于总条数且未在加载
	 		loadShops(shopList.size() / 12 + 1);
			adapter.notifyDataSetChanged();
	     	finishRefresh();
		}
	}

	/**
	 * Load-more is marked complete once the adapter shows at least totalCount rows, which stops
	 * further paging.
	 */
	final void showList(){
		finishRefresh();
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		//加载数据完毕
     	listView.setLoadComplete(adapter.getCount() >= totalCount);
		//刷新日期
		listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
	}

	/**
	 * The error layout is made non-clickable, so the empty state offers no retry.
	 */
	final void showEmpty(){
		loadingLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		errorLayout.setClickable(false);
		errorText.setText(R.string.not_found_search_data);
		errorImage.setBackgroundResource(R.drawable.not_found_serach_data_img);
		errorText.setVisibility(View.VISIBLE);
		errorImage.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restored values replace the defaults set in the field declarations.
		sortId = savedInstanceState.getString("sortId");//排序id
		isRefresh = savedInstanceState.getBoolean("isRefresh");//是否刷新
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("sortId", sortId);
		outState.putBoolean("isRefresh",isRefresh);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		// Reloads page 1 only when the list is empty and nothing is loading, so returning from
		// another screen keeps the rows already shown.
		if(!isLoading && shopList.size() == 0){//不在加载且为空时进入才刷新
			loadShops(1);
		}
		super.onResume();
	}

	@Override
	public void updateRefreshTime() {
		listView.setRefreshTime(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm"));
	}
}
