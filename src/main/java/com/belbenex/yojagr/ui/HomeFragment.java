/*
 * Home screen fragment that shows the user's position and routes taps on its tiles to service
 * screens. Every tap first checks activation through AppConfig; users who are not activated are
 * sent to LoginActivity, and the others are routed by view id. Two tiles open WebViewActivity with
 * a URL, a "secret=" parameter built from the user's id and phone, and a title resource. While the
 * fragment is resumed, PositionReceiver listens for the "com.belbenex.yojagr.position" broadcast
 * and replaces the position text with the city it carries.
 */
package com.belbenex.yojagr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.rescue.model.UserProfile;
import com.baidu.location.BDLocation;
import com.belbenex.yojagr.AppConfig;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.Secret;
import com.belbenex.yojagr.common.TextDateUtil;
import network.HttpClient;

public class HomeFragment extends LoadingStateFragment implements View.OnClickListener {
	TextView positionText;
	PositionReceiver positionReceiver;
	HttpClient httpClient;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		httpClient = new HttpClient();
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		initViews(view, inflater);
		return view;
	}
	
	public void initViews(View view, LayoutInflater inflater) {
		positionText = (TextView) view.findViewById(R.id.postion_text);
		view.findViewById(R.id.postionLayout).setOnClickListener(this);
		view.findViewById(R.id.home_affiliates).setOnClickListener(this);
		view.findViewById(R.id.home_24xiaoshijijiu).setOnClickListener(this);
		view.findViewById(R.id.home_quickService).setOnClickListener(this);
		view.findViewById(R.id.home_visitingService).setOnClickListener(this);
		view.findViewById(R.id.home_youFriends).setOnClickListener(this);
		
		UserProfile user = AppContext.instance.getUser();
    	// A stored address is shown only when it is not blank; otherwise the layout's own text
    	// stays until a position broadcast arrives.
    	if (!TextDateUtil.isBlank(user.getAddress())) {
    		positionText.setText(user.getAddress());
    	}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		// A new receiver is created on every resume, and onPause unregisters that same instance,
		// so these two calls must stay paired.
		positionReceiver = new PositionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belbenex.yojagr.position");
		getActivity().registerReceiver(positionReceiver, filter);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// Unregistering here stops position broadcasts from updating the view while the fragment
		// is paused.
		getActivity().unregisterReceiver(positionReceiver);
		super.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// AppConfig is initialised with the activity before isActivated is queried.
		AppConfig.init(getActivity());
		// Any tapped view goes to login when the app is not activated, including postionLayout,
		// which has no case below and does nothing once activated.
		if (!AppConfig.isActivated(getActivity())) {
			intent.setClass(getActivity(), LoginActivity.class);
			// Request code 1 is used for the login screen.
			startActivityForResult(intent, 1);
		} else {
			switch (v.getId()) {
			case R.id.home_affiliates:
				Secret s = Secret.getInstance(getActivity().getApplicationContext());
				UserProfile user = AppContext.instance.getUser();
				intent.putExtra("url", "http://www.carservice.example/m/joinus.php");
				// The URL and its "secret=" parameter travel as separate extras; the secret is
				// encodePassword of "id|phone".
				intent.putExtra("parameter", "secret=" + s.encodePassword(user.getId() + "|" + user.getPhone()));
				// The title is passed as a string resource id (an int), not as text.
				intent.putExtra("title", R.string.main_affiliates);
				intent.setClass(getActivity(), WebViewActivity.class);
				startActivity(intent);
				break;
			case R.id.home_24xiaoshijijiu:
				intent.setClass(getActivity(), Rescue24hActivity.class);
				startActivity(intent);
				break;
			case R.id.home_quickService:
				intent.setClass(getActivity(), QuickModifyActivity.class);
				startActivity(intent);
				break;
			case R.id.home_visitingService:
				intent.setClass(getActivity(), ArriveShopServiceActivity.class);
				startActivity(intent);
				break;
			case R.id.home_youFriends:
				// s and user were declared in the home_affiliates case and are still in scope
				// here, but they are unassigned on this path, so they must be set again.
				s = Secret.getInstance(getActivity().getApplicationContext());
				user = AppContext.instance.getUser();
				intent.putExtra("url", "http://www.carservice.example/m/yueyou.php");
				intent.putExtra("parameter", "secret=" + s.encodePassword(user.getId() + "|" + user.getPhone()));
				intent.putExtra("title", R.string.yueyou);
				intent.setClass(getActivity(), WebViewActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	
	public class PositionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast is expected to carry a BDLocation under "data"; only its city is
			// shown.
			BDLocation loc = intent.getParcelableExtra("data");
			positionText.setText(loc.getCity());
		}
	}
	
}
