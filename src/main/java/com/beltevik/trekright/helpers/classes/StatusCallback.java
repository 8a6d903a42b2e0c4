/*
 * Single-method callback that receives a status message as a string.
 */
package com.beltevik.trekright.helpers.classes;

public interface StatusCallback {
    void onStatus(String status);
}
