/*
 * Callback contract reporting a true or false loading state.
 */
package com.beltevik.trekright.fragments.reference;

public interface LoadingListener {
    void onLoadingChanged(boolean loading);
}
