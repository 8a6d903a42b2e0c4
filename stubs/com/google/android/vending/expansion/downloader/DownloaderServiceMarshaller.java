/*
 * Stand-in for DownloaderServiceMarshaller of the Google Play APK expansion downloader library,
 * which no registry serves: only the member the app calls.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
    public static final int MSG_REQUEST_CLIENT_UPDATE = 6;

    /**
     * Returns a proxy that passes the client's messenger on to the service's messenger.
     */
    public static IDownloaderService CreateProxy(final Messenger msg) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message message = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                message.replyTo = clientMessenger;
                try {
                    msg.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
