/*
 * Shows the signed-in user's balance, points and phone from the shared UserProfile each time the
 * fragment starts. When AppConfig reports the app as activated and loaded is false, it requests
 * fresh user info from the server, with the reply going to MineUserInfoCallback. Its rows open the
 * about, record, favourites, order and web screens; the profile and recharge rows start activities
 * for results with request codes 1 and 2. When the profile screen returns result 1 for request 1,
 * the avatar's cache is cleared and the avatar is shown again from the profile.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.rescue.model.UserProfile;
import com.belbenex.yojagr.AppConfig;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.widget.RoundImageView;
import http.HttpRequest.HttpMethod;
import network.HttpClient;
import network.ImageLoader;
import params.RequestParams;

public class MineFragment extends LoadingStateFragment implements View.OnClickListener{
	
	RelativeLayout container;
	LinearLayout content;
	
	RoundImageView avatarImage;
	TextView nameText;
	TextView balanceText;
	TextView integralText;
	
	ImageLoader imageLoader;  
	
	private HttpClient httpClient;
	/**
	 * Saved in state under "isLoaded".
	 */
	boolean isLoaded = false; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpClient = new HttpClient();
		imageLoader = new ImageLoader(getActivity());
		// One loader thread; the default head image is used both while loading and on failure.
		imageLoader.setThreadPoolSize(1).setLoadingImage(R.drawable.head_default_img).setLoadFailedImage(R.drawable.head_default_img);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		initViews(view,inflater);
		return view;
	}
	
	@Override
	public void onStart() {
		// load user info from profile
		UserProfile userProfile = AppContext.instance.getUser();
		// Re-read from the in-memory profile on each start, so values set elsewhere, such as by
		// saveLoginInfo, show on return.
		balanceText.setText(""+userProfile.getBalance());
		integralText.setText(""+userProfile.getScore());
		nameText.setText(userProfile.getPhone());

		AppConfig.getInstance(getActivity());
		if(AppConfig.isActivated(getActivity())){
			// loaded comes from the parent class; the server request is made only when it is
			// false, and before super.onStart.
			if(!loaded){
				loadUserInfo();
			}
		}
		super.onStart();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isLoaded", isLoaded);
		super.onSaveInstanceState(outState);
	}
		
	/**
	 * 初始化View
	 * @param view
	 * @param inflater
	 */
	public void initViews(View view,LayoutInflater inflater){
		container = (RelativeLayout)view.findViewById(R.id.container);
		// The container and ContainerTouchListener are passed to attachViews from the parent
		// class.
		attachViews(container, new ContainerTouchListener(this));
		
		view.findViewById(R.id.aboutLayout).setOnClickListener(this);
		view.findViewById(R.id.integralRecordLayout).setOnClickListener(this);
		view.findViewById(R.id.costRecordLayout).setOnClickListener(this);
		view.findViewById(R.id.userinfoLayout).setOnClickListener(this);
		view.findViewById(R.id.rechargeLayout).setOnClickListener(this);
		view.findViewById(R.id.myfavoriteLayout).setOnClickListener(this);
		
		view.findViewById(R.id.unfinishOrderLayout).setOnClickListener(this);
		view.findViewById(R.id.waitEvaluateLayout).setOnClickListener(this);
		view.findViewById(R.id.finishLayout).setOnClickListener(this);
		view.findViewById(R.id.yueyouMettingLayout).setOnClickListener(this);
		
		avatarImage = (RoundImageView)view.findViewById(R.id.ifaceImage);
		nameText = (TextView)view.findViewById(R.id.name);
		balanceText = (TextView)view.findViewById(R.id.balance);
		integralText = (TextView)view.findViewById(R.id.integral);
		content = (LinearLayout)view.findViewById(R.id.content);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 个人详情页面初始化更新头像~
		if(resultCode==1&&requestCode==1){
			UserProfile userProfile = AppContext.instance.getUser();
	        // The cached image for the avatar URL is cleared before display, so the image is
	        // fetched again instead of shown from cache.
	        imageLoader.clearCache(userProfile.getAvatar());
	        imageLoader.clearCache(userProfile.getAvatar());
	        imageLoader.display(avatarImage, userProfile.getAvatar());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		UserProfile userProfile  = AppContext.instance.getUser();
		switch (v.getId()) {
		case R.id.aboutLayout:
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
			
		case R.id.costRecordLayout:
			intent.setClass(getActivity(), CostRecordActivity.class);
			startActivity(intent);
			break;
			
		case R.id.integralRecordLayout:
			// The current points value goes to the record screen as the "integral" extra.
			intent.putExtra("integral",userProfile.getScore());
			intent.setClass(getActivity(), IntegralRecordActivity.class);
			startActivity(intent);
			break;
			
		case R.id.userinfoLayout://个人信息 
			intent.setClass(getActivity(), UserInfoActivity.class);
			// Request code 1 is the one onActivityResult matches.
			startActivityForResult(intent, 1);
			break;
			
		case R.id.rechargeLayout://充值
			userProfile.setPayPurpose("recharge");
			intent.setClass(getActivity(), RechargeActivity.class);
			startActivityForResult(intent, 2);
			break;

		case R.id.myfavoriteLayout:
			intent.setClass(getActivity(), MyFavoriteFragmentActivity.class);
			startActivity(intent);
			break;			
			
		case R.id.unfinishOrderLayout://未完成订单
			// The three order rows open the same activity and differ only in the title string
			// resource id passed as an int extra.
			intent.putExtra("title", R.string.unfinish_order);
			intent.setClass(getActivity(), MineOrderFragmentActivity.class);
			startActivity(intent);
			break;
			
		case R.id.waitEvaluateLayout://待评价订单
			intent.putExtra("title", R.string.unevalutae_order);
			intent.setClass(getActivity(), MineOrderFragmentActivity.class);
			startActivity(intent);
			break;
			
		case R.id.finishLayout://已完成订单
			intent.putExtra("title", R.string.finish_order);
			intent.setClass(getActivity(), MineOrderFragmentActivity.class);
			startActivity(intent);
			break;
			
		case R.id.yueyouMettingLayout:
			UserProfile user = AppContext.instance.getUser();
			Secret secret = Secret.getInstance(getActivity().getApplicationContext());
			intent.putExtra("url", "");
			// Sends "secret=" followed by the encoded form of the id and phone joined by "|"; for
			// id 42 that is encodePassword("42|" + phone).
			intent.putExtra("parameter", "secret="+secret.encodePassword((user.getId()+"|"+user.getPhone())));
			intent.putExtra("title", R.string.mine_yueyou_metting);
			intent.setClass(getActivity(), WebViewActivity.class);
			startActivity(intent);
			break;			
			
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 加载用户信息
	 */
	public void loadUserInfo(){
		Secret secret = Secret.getInstance(getActivity().getApplicationContext());
		RequestParams params = new RequestParams();
		UserProfile userProfile = AppContext.instance.getUser();
		params.put("", String.valueOf(userProfile.getId()));
		params.put("source","5");
		// The signature covers the same user id and source "5" that are sent.
		params.put("vcode", secret.vcode2(String.valueOf(userProfile.getId()),"5"));
		httpClient.send(HttpMethod.POST, "https://www.shop.example/system/api/user_info.php", params, new MineUserInfoCallback(this));
	}
}
