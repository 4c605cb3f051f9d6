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
 * 拖车商户列表
 */
public class TrailerAdapter extends ShopListAdapter {

	public TrailerAdapter(Activity activity, ArrayList items) {
		super(activity, items);
	}

	public void setShops(ArrayList shops) {
		setItems(shops);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrailerHolder holder;
		if (convertView == null) {
			holder = new TrailerHolder();
			convertView = inflater.inflate(R.layout.item_trailer, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.evaluateStars = (LinearLayout) convertView.findViewById(R.id.evaluateStar);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.trailerTime = (TextView) convertView.findViewById(R.id.trailerTime);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.phoneCallButton = (TextView) convertView.findViewById(R.id.phoneCall);
			convertView.setTag(holder);
		} else {
			holder = (TrailerHolder) convertView.getTag();
		}
		ShopInfo shopInfo = (ShopInfo) items.get(position);
		holder.name.setText(shopInfo.getName());
		ArriveShopAdapter.showStars(holder.evaluateStars, shopInfo.getRating());
		holder.address.setText(shopInfo.getAddress());
		holder.distance.setText(ArriveShopAdapter.formatDistance(distanceFormat, shopInfo.getDistance()));
		// 预计到达时间
		holder.trailerTime.setText(shopInfo.getNote());
		holder.price.setText("￥" + shopInfo.getPrice());
		if (!TextDateUtil.isBlank(shopInfo.getProfessional())) {
			holder.phoneCallButton.setBackgroundResource(R.drawable.phone_icon);
			holder.phoneCallButton.setTag(shopInfo);
			holder.phoneCallButton.setOnClickListener(new PhoneCallClickListener(this));
		} else {
			holder.phoneCallButton.setBackgroundResource(R.drawable.phone_icon_disable);
			holder.phoneCallButton.setOnClickListener(null);
			holder.phoneCallButton.setClickable(false);
		}
		imageLoader.display(holder.image, shopInfo.getImage());
		return convertView;
	}

	final class TrailerHolder {
		ImageView image;
		TextView name;
		LinearLayout evaluateStars;
		TextView address;
		TextView distance;
		TextView trailerTime;
		TextView price;
		TextView phoneCallButton;
	}
}
