/*
 * Turns a touch on a star into a rating on the evaluation list screen, stores it as an Integer tag
 * on the star row and redraws the row. Returning false leaves the touch unconsumed for other
 * handlers.
 */
package com.belbenex.yojagr.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class EvaluateListStarTouchListener implements android.view.View.OnTouchListener {
    final EvaluateListActivity activity;

    EvaluateListStarTouchListener(EvaluateListActivity evaluatelistactivity) {
        activity = evaluatelistactivity;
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
                linearlayout.getChildAt(j).setBackgroundResource(activity.enabledIcons[i - 1]);

            // E.g. tag "3" in a row of five: stars 0–2 all get enabledIcons[2], stars 3 and 4 get
            // disabledIcons[3] and [4]; tag "0" dims every star.
            int k = i;
            for (; k < linearlayout.getChildCount(); k++)
                linearlayout.getChildAt(k).setBackgroundResource(activity.disabledIcons[k]);

        }
        return false;
    }
}
