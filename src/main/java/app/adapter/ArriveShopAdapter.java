/*
 * Binds each ShopInfo in the inherited items list to a row of the walk-in shop list, and reuses
 * rows through a holder kept in the row's tag. It takes inflater, items, distanceFormat and
 * imageLoader from ShopListAdapter. It also supplies two static helpers: showStars paints a rating
 * into a row of star views, and formatDistance turns a meter string into display text.
 * EvaluateListAdapter, RescueListAdapter and TrailerAdapter call these helpers, so a change to
 * either one changes every list.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenex.yojagr.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.rescue.model.ShopInfo;

/**
 * 到店服务商户列表
 */
public class ArriveShopAdapter extends ShopListAdapter {

	public ArriveShopAdapter(Activity activity, ArrayList items) {
		super(activity, items);
	}

	/**
	 * Views are looked up only when a new row is inflated, and a recycled row brings its holder
	 * back from getTag. Every field below must be set on each bind, or text from another shop
	 * would still show.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArriveShopHolder holder;
		if (convertView == null) {
			holder = new ArriveShopHolder();
			convertView = inflater.inflate(R.layout.item_arrive_shop, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.evaluateStars = (LinearLayout) convertView.findViewById(R.id.evaluateStar);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.orderCount = (TextView) convertView.findViewById(R.id.orderCount);
			convertView.setTag(holder);
		} else {
			holder = (ArriveShopHolder) convertView.getTag();
		}
		// The list holds raw objects, so any element that isn't a ShopInfo fails here with a
		// ClassCastException.
		ShopInfo shopInfo = (ShopInfo) items.get(position);
		holder.name.setText(shopInfo.getName());
		showStars(holder.evaluateStars, shopInfo.getRating());
		holder.address.setText(shopInfo.getAddress());
		holder.distance.setText(formatDistance(distanceFormat, shopInfo.getDistance()));
		holder.price.setText("￥" + shopInfo.getPrice());
		// 商户自己的totalnum，即接单数
		holder.orderCount.setText("接单数：" + shopInfo.getOrderTotal());
		imageLoader.display(holder.image, shopInfo.getImage());
		return convertView;
	}

	/**
	 * 评分四舍五入后的星数点亮，其余置灰（行会复用）
	 */
	static void showStars(LinearLayout stars, float rating) {
		// Math.round rounds halves up, so with five star views a rating of 3.5 lights four stars
		// and 3.4 lights three. A rating above the child count lights them all, and zero or below
		// lights none. Every child is reset on each call, which clears stars left over from a
		// recycled row.
		int count = Math.round(rating);
		for (int i = 0; i < stars.getChildCount(); i++) {
			stars.getChildAt(i).setBackgroundResource(i < count ? R.drawable.evaluate_star_active
					: R.drawable.evaluate_star_normal);
		}
	}

	/**
	 * 距离以米为单位，满1000米按公里显示
	 */
	static String formatDistance(DecimalFormat format, String meters) {
		// Float.parseFloat throws on a null or non-numeric distance, so the value must be a plain
		// number of meters. For "1500" the value reaches 1000, and 1.5 goes to the caller's
		// DecimalFormat. For "850" the original text is returned with "m" appended, without
		// parsing or rounding.
		float distance = Float.parseFloat(meters);
		if (distance >= 1000) {
			return format.format(distance / 1000);
		}
		return meters + "m";
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row instead of once per
	 * bind.
	 */
	final class ArriveShopHolder {
		ImageView image;
		TextView name;
		LinearLayout evaluateStars;
		TextView address;
		TextView distance;
		TextView price;
		TextView orderCount;
	}
}
