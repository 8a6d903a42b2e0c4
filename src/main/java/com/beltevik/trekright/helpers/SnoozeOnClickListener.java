/*
 * Handles Cancel on the update dialog. It moves DB_AUTO_UPDATE_PROMT_DATE one day ahead, so
 * promptAutoUpdate skips background checks until that time has passed.
 */
package com.beltevik.trekright.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Date;

class SnoozeOnClickListener implements DialogInterface.OnClickListener {
    final ShowUpdateDialogTask task;

    SnoozeOnClickListener(ShowUpdateDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = task.runnable.callback.context
                .getSharedPreferences("com.trekopedia.trailsmart.pref_file", Context.MODE_PRIVATE)
                .edit();

        // 1000 * 60 * 60 * 24 = 86,400,000 ms, or one day, which fits in an int. DB_AUTO_UPDATE is
        // left as it was.
        editor.putLong("DB_AUTO_UPDATE_PROMT_DATE", new Date(System.currentTimeMillis() + (1000 * 60 * 60 * 24)) .getTime());
        editor.apply();
    }
}
