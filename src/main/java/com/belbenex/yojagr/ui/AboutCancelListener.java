/*
 * Closes the About dialog when its button is pressed by cancelling the dialog passed to the
 * callback.
 */
package com.belbenex.yojagr.ui;

import android.content.DialogInterface;

class AboutCancelListener implements DialogInterface.OnClickListener
{
    final AboutActivity activity;

    AboutCancelListener(AboutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
