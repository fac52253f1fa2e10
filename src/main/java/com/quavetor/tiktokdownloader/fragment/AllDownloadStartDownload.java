/*
 * Lets the hosting activity receive a link whose download should start.
 */
package com.quavetor.tiktokdownloader.fragment;

public interface AllDownloadStartDownload {
    public void startDownload(String url);
}
