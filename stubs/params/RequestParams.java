// Stand-in for xUtils 2 com.lidroid.xutils.http.RequestParams (library not served): the form fields
// of one request, sent by network.HttpClient x-www-form-urlencoded in UTF-8, in the order put.
package params;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> fields = new ArrayList<String[]>();

	/**
	 * Text fields only; xUtils' RequestParams also takes files, sent as multipart.
	 */
	public void put(String key, String value) {
		fields.add(new String[] { key, value });
	}

	/** key=value&... form body; a null value is sent as the bare key (as xUtils does). */
	public String encode() throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		for (String[] field : fields) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(field[0], "UTF-8"));
			if (field[1] != null)
				body.append('=').append(URLEncoder.encode(field[1], "UTF-8"));
		}
		return body.toString();
	}
}
