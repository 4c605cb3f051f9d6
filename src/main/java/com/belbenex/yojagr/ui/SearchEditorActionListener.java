/*
 * Starts a fresh shop search from QuickModifyActivity's search field when the keyboard's search
 * action fires.
 */
package com.belbenex.yojagr.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener
{
    final QuickModifyActivity activity;

    SearchEditorActionListener(QuickModifyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent keyEvent)
    {
        if (actionId == EditorInfo.IME_ACTION_SEARCH)//判断是否是“搜索”键
        {
            // Shows the loading state, then reloads from page 1 so that QuickModifyCallback clears
            // the old results.
            activity.loadingData(activity.listView);
            activity.loadShopList(1);
            //关闭软键盘
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive())
            {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // Returning true consumes the search action; other actions return false and keep their
            // default handling.
            return true;
        }
        return false;
    }
}
