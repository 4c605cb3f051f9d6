/*
 * Handles clicks on the cancel button of the call dialog built in ShopListAdapter.showCallDialog;
 * a click cancels that dialog.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener{
	
	final ShopListAdapter adapter;
	private final Dialog dialog;
	DialogCancelClickListener(ShopListAdapter adapter,Dialog dialog){
		this.adapter=adapter;
		this.dialog=dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.cancel();
	}

}
