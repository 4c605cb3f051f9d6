// Stand-in for xUtils 2 com.lidroid.xutils.http.client.HttpRequest (library not served): only the
// holder of the request method enum that network.HttpClient.send takes.
package http;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * xUtils also has GET.
		 */
		POST
	}
}
