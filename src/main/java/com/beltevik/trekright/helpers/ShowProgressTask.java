/*
 * Shows the update check's shared dialog on the UI thread, with whatever message UpdateRunnable
 * last set on the builder.
 */
package com.beltevik.trekright.helpers;

class ShowProgressTask implements Runnable {
    final UpdateRunnable runnable;

    ShowProgressTask(UpdateRunnable r) {
        this.runnable = r;
    }
    @Override
    public void run() {
        runnable.callback.builder.show();
    }
}
