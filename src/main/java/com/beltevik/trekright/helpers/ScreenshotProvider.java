package com.beltevik.trekright.helpers;

import androidx.core.content.FileProvider;

/**
 * Defines a content provider to serve screen capture images.
 */
public class ScreenshotProvider extends FileProvider
{
}
