package com.quavetor.tiktokdownloader.QuaveTorEUConsent;

import com.quavetor.tiktokdownloader.HelpActivity;
import com.quavetor.tiktokdownloader.R;

/**
 * Shows the privacy policy, laid out as the help screen.
 */
public class EuConsentPolicy extends HelpActivity {
    @Override
    protected int text() {
        return R.string.privacy_policy;
    }
}
