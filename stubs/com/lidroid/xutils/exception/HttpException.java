// Stand-in for xUtils 2 com.lidroid.xutils.exception.HttpException (library not served): the error
// handed to RequestCallback.onFailure by the HTTP stand-in network.HttpClient.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * No status code, unlike xUtils' getExceptionCode.
	 */
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
