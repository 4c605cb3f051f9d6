/*
 * Sets a rating from a touched star on the evaluate screen: the star's tag becomes the row's
 * Integer tag and the row's stars are redrawn. Returning false leaves the touch unconsumed, and
 * each event of the gesture repeats the update.
 */
package com.belbenex.yojagr.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class EvaluateStarTouchListener implements android.view.View.OnTouchListener {
    final EvaluateActivity activity;

    EvaluateStarTouchListener(EvaluateActivity evaluateactivity) {
        activity = evaluateactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        String s = (String) view.getTag();
        LinearLayout linearlayout = (LinearLayout) view.getParent();
        if (s != null) {
            // The touched star's tag is the rating; stars up to it are lit, the rest dimmed
            int i = Integer.parseInt(s);
            linearlayout.setTag(Integer.valueOf(i));
            for (int j = 0; j < i; j++)
                linearlayout.getChildAt(j).setBackgroundResource(activity.starIcons[i - 1]);

            // E.g. tag "2" in a row of five: stars 0–1 use starIcons[1], and stars 2–4 use
            // starIconsDisabled[2] to [4].
            for (int k = i; k < linearlayout.getChildCount(); k++)
                linearlayout.getChildAt(k).setBackgroundResource(activity.starIconsDisabled[k]);

        }
        return false;
    }
}
