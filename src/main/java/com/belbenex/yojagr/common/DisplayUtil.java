package com.belbenex.yojagr.common;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
