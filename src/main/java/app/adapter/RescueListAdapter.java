/*
 * Binds ShopInfo items to rows of the 24-hour rescue list: image, name, stars, address, distance,
 * price and a call button. The star row and the distance text come from ArriveShopAdapter's static
 * helpers. The row layout is held in a field, so TrailerAdapter can swap in a layout with extra
 * views and still reuse all of this binding. Any layout placed in that field must contain every id
 * looked up below.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.TextDateUtil;

import java.util.ArrayList;

import app.rescue.model.ShopInfo;

/**
 * 24小时救援商户列表
 */
public class RescueListAdapter extends ShopListAdapter {
	/** 行布局：拖车列表用多一行预计到达时间的布局 */
	int rowLayout = R.layout.item_rescue_shop;

	public RescueListAdapter(Activity activity, ArrayList items) {
		super(activity, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RescueHolder holder;
		if (convertView == null) {
			holder = new RescueHolder();
			// rowLayout is read only here, at inflation, so a subclass that sets it in its
			// constructor gets its layout on every row.
			convertView = inflater.inflate(rowLayout, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.evaluateStars = (LinearLayout) convertView.findViewById(R.id.evaluateStar);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.phoneCallButton = (TextView) convertView.findViewById(R.id.phoneCall);
			convertView.setTag(holder);
		} else {
			holder = (RescueHolder) convertView.getTag();
		}
		// From here on every view is rebound on each call, because rows are recycled across shops.
		ShopInfo shopInfo = (ShopInfo) items.get(position);
		holder.name.setText(shopInfo.getName());
		ArriveShopAdapter.showStars(holder.evaluateStars, shopInfo.getRating());
		holder.address.setText(shopInfo.getAddress());
		holder.distance.setText(ArriveShopAdapter.formatDistance(distanceFormat, shopInfo.getDistance()));
		holder.price.setText("￥" + shopInfo.getPrice());
		// 有电话才可拨打，弹出号码选择框
		if (!TextDateUtil.isBlank(shopInfo.getMobile())) {
			holder.phoneCallButton.setBackgroundResource(R.drawable.phone_icon);
			holder.phoneCallButton.setTag(shopInfo);
			holder.phoneCallButton.setOnClickListener(new PhoneCallClickListener(this));
		} else {
			holder.phoneCallButton.setBackgroundResource(R.drawable.phone_icon_disable);
			// setOnClickListener makes a view clickable as a side effect, even when given null.
			// Clearing the listener therefore has to come before setClickable(false), or the
			// button would stay clickable.
			holder.phoneCallButton.setOnClickListener(null);
			holder.phoneCallButton.setClickable(false);
		}
		imageLoader.display(holder.image, shopInfo.getImage());
		return convertView;
	}

	/**
	 * Also holds the call button, which ArriveShopAdapter's holder doesn't have.
	 */
	final class RescueHolder {
		ImageView image;
		TextView name;
		LinearLayout evaluateStars;
		TextView address;
		TextView distance;
		TextView price;
		TextView phoneCallButton;
	}
}
