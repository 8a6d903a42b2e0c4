/*
 * Stand-in for IStub of the Google Play APK expansion downloader library, which no registry
 * serves: only the members the app calls.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
