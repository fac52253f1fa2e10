/*
 * Holds the path, content Uri and selection flag of one video; of these, only the path can be read
 * back.
 */
package com.quavetor.tiktokdownloader.model;

import android.net.Uri;

/**
 * One downloaded video file of the downloads list.
 */
public class SaveVideo {
    private String path;
    private Uri uri;
    private boolean selected;

    public SaveVideo(String path, Uri uri, boolean selected) {
        this.path = path;
        this.uri = uri;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }
}
