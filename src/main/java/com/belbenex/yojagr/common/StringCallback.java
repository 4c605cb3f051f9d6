/*
 * A single-method callback that hands one string result back to its caller.
 */
package com.belbenex.yojagr.common;

public interface StringCallback {
	void onResult(String s);
}
