/*
 * Repaints a row of rating star views when one of them is touched and stores the chosen rating as
 * an Integer tag on their parent layout.
 */
package com.belbenex.yojagr.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 星级评价的触摸监听器
 */
class RatingTouchListener implements View.OnTouchListener {

    final ShopDetailActivity activity;

    RatingTouchListener(final ShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each star's tag is its 1-based position as a string; untagged children are ignored.
        String tag = (String) v.getTag();
        LinearLayout layout = (LinearLayout) v.getParent();
        if (tag != null) {
            int tagInt = Integer.parseInt(tag);
            layout.setTag(tagInt);
            // Example with five stars and tag "3": children 0–2 get evaluateIcons[2], while
            // children 3 and 4 get evaluateDisabledIcons[3] and [4].
            for (int i = 0; i < tagInt; i++) {
                layout.getChildAt(i).setBackgroundResource(activity.evaluateIcons[tagInt - 1]);
            }
            for (int i = tagInt; i < layout.getChildCount(); i++) {
                layout.getChildAt(i).setBackgroundResource(activity.evaluateDisabledIcons[i]);
            }
        }
        // Returning false leaves the event unconsumed, so each touch event (down, move, up)
        // repaints and other handlers still run.
        return false;
    }

}
