/*
 * Shows tow-truck shops by reusing RescueListAdapter's whole row binding with a different layout.
 * It then fills one extra text view with the shop's estimated arrival time.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbenex.yojagr.R;

import java.util.ArrayList;

import app.rescue.model.ShopInfo;

/**
 * 拖车商户列表：救援商户的行，再加预计到达时间
 */
public class TrailerAdapter extends RescueListAdapter {

	public TrailerAdapter(Activity activity, ArrayList items) {
		super(activity, items);
		// Set after super returns; this still works because no row is inflated until getView runs.
		rowLayout = R.layout.item_trailer;
	}

	public void setShops(ArrayList shops) {
		// Passes the list to the inherited setItems.
		setItems(shops);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// 预计到达时间
		((TextView) row.findViewById(R.id.trailerTime)).setText(((ShopInfo) items.get(position)).getTrailerTime());
		return row;
	}
}
