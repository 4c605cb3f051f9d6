// Stand-in for xUtils 2 com.lidroid.xutils.http.ResponseInfo (library not served): the reply that
// network.HttpClient hands to RequestCallback.onSuccess; result is the reply body.
package http;

public class HttpResponse {

	/**
	 * ResponseInfo also has statusCode.
	 */
	public final String result;

	public HttpResponse(String result) {
		this.result = result;
	}
}
