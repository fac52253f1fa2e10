/*
 * Shows a padded TextView filled from the string resource that text() returns, so a subclass only
 * has to override text() to reuse this screen.
 */
package com.quavetor.tiktokdownloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows how to download a video.
 */
public class HelpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setPadding(32, 32, 32, 32);
        view.setText(text());
        setContentView(view);
    }

    protected int text() {
        return R.string.help;
    }
}
