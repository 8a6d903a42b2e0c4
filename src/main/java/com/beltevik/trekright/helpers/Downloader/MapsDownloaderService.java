package com.beltevik.trekright.helpers.Downloader;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The app's expansion file download service, handed to the downloader library by class.
 */
public class MapsDownloaderService extends DownloaderService {
}
