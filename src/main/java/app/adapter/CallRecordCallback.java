/*
 * Receives the outcome of the call-record POST sent by ShopListAdapter.recordCall; its success and
 * failure handlers take no action.
 */
package app.adapter;

import com.lidroid.xutils.exception.HttpException;

import callback.RequestCallback;
import http.HttpResponse;

class CallRecordCallback extends RequestCallback{

	final ShopListAdapter adapter;
	CallRecordCallback(ShopListAdapter adapter){
		this.adapter=adapter;
	}
	@Override
	public void onSuccess(HttpResponse responseInfo) {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}

}
