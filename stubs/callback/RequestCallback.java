// Stand-in for xUtils 2 com.lidroid.xutils.http.callback.RequestCallBack (library not served):
// network.HttpClient calls exactly one of these, on the main thread, once the request is done.
package callback;

import com.lidroid.xutils.exception.HttpException;

import http.HttpResponse;

/**
 * Not generic, unlike xUtils' RequestCallBack<T>.
 */
public abstract class RequestCallback {

	public abstract void onSuccess(HttpResponse response);

	public abstract void onFailure(HttpException error, String msg);
}
