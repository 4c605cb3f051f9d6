/*
 * Fills rows of the favorite-shops list with a ShopInfo's image, name, address and order count,
 * recycling rows with a holder in the tag like the other adapters. It shows no stars, distance or
 * price, so it never parses the distance string, and a shop without a distance still shows.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.yojagr.R;

import java.util.ArrayList;

import app.rescue.model.ShopInfo;

/**
 * 收藏的商户列表（到店、快修、救援）
 */
public class ShopAdapter extends ShopListAdapter {

	public ShopAdapter(Activity activity, ArrayList items) {
		super(activity, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopHolder holder;
		if (convertView == null) {
			holder = new ShopHolder();
			convertView = inflater.inflate(R.layout.item_favorite_shop, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.orderCount = (TextView) convertView.findViewById(R.id.orderCount);
			convertView.setTag(holder);
		} else {
			holder = (ShopHolder) convertView.getTag();
		}
		ShopInfo shopInfo = (ShopInfo) items.get(position);
		holder.name.setText(shopInfo.getName());
		// 地址已带“商户地址：”前缀
		holder.address.setText(shopInfo.getAddress());
		// Reads getOrderCount (the server's num) where ArriveShopAdapter reads getOrderTotal, so
		// the two lists take their counts from different fields.
		holder.orderCount.setText("接单数：" + shopInfo.getOrderCount());
		// The image is handed to the inherited imageLoader with the row's ImageView on every bind,
		// recycled rows included.
		imageLoader.display(holder.image, shopInfo.getImage());
		return convertView;
	}

	final class ShopHolder {
		ImageView image;
		TextView name;
		TextView address;
		TextView orderCount;
	}
}
