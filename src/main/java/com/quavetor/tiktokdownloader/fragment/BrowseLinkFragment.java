/*
 * Fragment where the user supplies a link and starts its download. onCreateView fills the static
 * paste_url field from an ACTION_SEND text intent. onViewCreated then may overwrite it with
 * clipboard text that is a web URL. The Download button hands the field's text to the host through
 * AllDownloadStartDownload, which onAttach requires the host to implement. sec_layout visibility,
 * switched on by ClickItem, decides both what onBackPressed returns and whether the
 * FragmentOpenListener registered on LinkPasteActivity finishes the activity. The overflow button
 * opens a PopupMenu whose choices land in onMenuItemClick.
 */
package com.quavetor.tiktokdownloader.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.quavetor.tiktokdownloader.HelpActivity;
import com.quavetor.tiktokdownloader.LinkPasteActivity;
import com.quavetor.tiktokdownloader.R;
import com.quavetor.tiktokdownloader.Util;
import com.quavetor.tiktokdownloader.QuaveTorEUConsent.EuConsentPolicy;

public class BrowseLinkFragment extends Fragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public static final String Arg1 = "url";
    /**
     * Static, so the flag set by ClickItem is shared by every instance of this fragment.
     */
    private static Boolean onback = false;
    /**
     * Static and reassigned in each onCreateView, so it always refers to the field of the most
     * recently created view.
     */
    public static EditText paste_url;
    AllDownloadStartDownload listener;
    LinearLayout layout_download, layout_paste, ic_settings, sec_layout;
    LinearLayout iv_help;
    ImageView select_icon;
    Toolbar toolbar;
    TextView select_text;
    ProgressBar progressBar;
    private ClipboardManager myClipboard;
    Context context;
    /**
     * Time in elapsedRealtime milliseconds of the last accepted Download tap; starting at 0 lets
     * the first tap through once the device has been up more than a second.
     */
    private long lastClickTime = 0;

    /**
     * Attaching to a host that does not implement AllDownloadStartDownload fails at once with a
     * RuntimeException, so onClick can call listener without a type check.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AllDownloadStartDownload) {
            listener = (AllDownloadStartDownload) context;
        } else {
            throw new RuntimeException("AllDownloadStartDownload interface not implemented");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment stops referencing the activity.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser, container, false);
        ((LinkPasteActivity) getActivity()).setFragmentOpenListener(new LinkPasteActivity.FragmentOpenListener() {
            @Override
            public void onPhotoOpen() {
                Log.e(ContentValues.TAG, "onPhotoOpen: open");
                // sec_layout is read when the callback fires, not when it is registered, so the
                // assignment further down is in place as long as the activity calls it after
                // onCreateView returns.
                if (sec_layout.getVisibility() == View.VISIBLE) {
                    Log.e(ContentValues.TAG, "onBackPressed_____: inside__if");
                } else {
                    getActivity().finish();

                }
            }

            @Override
            public void onAlbumOpen() {
            }
        });
        ImageView iv_back = view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        Log.d(ContentValues.TAG, "onCreateView: _____");
        progressBar = view.findViewById(R.id.progressBar);
        toolbar = view.findViewById(R.id.toolbar);
        sec_layout = view.findViewById(R.id.sec_layout);
        ic_settings = view.findViewById(R.id.ivMore);
        ic_settings.setOnClickListener(this);
        select_text = view.findViewById(R.id.select_text);
        select_icon = view.findViewById(R.id.select_icon);
        paste_url = view.findViewById(R.id.etUrlPaste);
        layout_paste = view.findViewById(R.id.layoutPaste);
        layout_download = view.findViewById(R.id.layoutDownload);
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (sharedText != null) {
                    paste_url.setText(sharedText);
                }
            }
        }
        iv_help = view.findViewById(R.id.ivHelp);
        layout_paste.setOnClickListener(this);
        layout_download.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideKeyboard(getActivity());
        context = getContext();
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Runs after onCreateView, so a matching clipboard link replaces any text taken from a
        // share intent. The text must be a web URL as a whole and contain the fixed keyword;
        // "hello" or a URL without the keyword leaves the field alone.
        if (!TextUtils.isEmpty(myClipboard.getText())) {
            String textToPaste = myClipboard.getText().toString();
            if (textToPaste != null) {
                if (Patterns.WEB_URL.matcher(textToPaste).matches() && textToPaste.contains("tiktok")) {
                    paste_url.setText(textToPaste);
                    // Cursor goes to the end of the inserted link.
                    paste_url.setSelection(paste_url.getText().length());
                }
            }
        }
    }

    /**
     * With no focused view, a new unattached View supplies the window token. Any exception,
     * including one from a null activity, is swallowed so callers never fail here.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHelp:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.layoutDownload:
                // Preventing multiple clicks, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                    if (TextUtils.isEmpty(paste_url.getText())) {
                        Toast.makeText(context, "Please paste link to download", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the keyword substring is checked; the untrimmed text goes to the
                        // host as is. Text without it clears the field and shows an error.
                        if (paste_url.getText().toString().contains("tiktok")) {
                            listener.startDownload(paste_url.getText().toString());
                        } else {
                            paste_url.setText("");
                            Toast.makeText(getContext(), "Enter valid url", Toast.LENGTH_LONG).show();
                        }
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                }
                break;
            case R.id.layoutPaste:
                // Unlike onViewCreated, Paste copies the first clip item's text with no URL check.
                // A null primary clip does nothing and shows no message.
                ClipData clip = myClipboard.getPrimaryClip();
                if (clip != null) {
                    ClipData.Item item = clip.getItemAt(0);
                    if (item == null || item.getText() == null) {
                        Toast.makeText(context, "Nothing to paste!", Toast.LENGTH_SHORT).show();
                    } else {
                        paste_url.setText(item.getText().toString());
                        paste_url.setSelection(paste_url.getText().length());
                    }
                }
                break;
            case R.id.ivMore:
                showPopup(ic_settings);
                break;
        }
    }

    /**
     * Returns false while sec_layout is visible, which only happens after ClickItem, and true
     * otherwise; the caller decides what each value means.
     */
    public boolean onBackPressed() {
        Log.e("XXX_onBackPressed", "onBackPressed___1: " + sec_layout.getVisibility());
        Log.e("XXX_onBackPressed", "");
        Log.e("XXX_onBackPressed", "");
        if (sec_layout.getVisibility() == View.VISIBLE) {
            Log.e(ContentValues.TAG, "onBackPressed_____: inside__if");
            return false;

        } else {
            Log.e(ContentValues.TAG, "onBackPressed_____: inside__else");
            return true;
        }

    }

    /**
     * Needs onCreateView to have run, since toolbar and sec_layout are used directly. Showing
     * sec_layout makes onBackPressed return false and stops onPhotoOpen from finishing the
     * activity.
     */
    public void ClickItem(String select_item) {
        Log.d(ContentValues.TAG, "ClickItem: " + select_item);
        onback = true;
        Util.select_item = select_item;
        toolbar.setVisibility(View.GONE);
        sec_layout.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.rate_us) {
            // The store page is built from this app's package name, so it follows whatever package
            // the app is installed under.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (id == R.id.privacy_policy) {
            startActivity(new Intent(getActivity(), EuConsentPolicy.class));
        } else if (id == R.id.share) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getApplicationContext().getResources().getString(R.string.app_name));
                // The message joins the app name from resources with a store web link built from
                // the package name.
                String shareMessage = "Download " + getActivity().getApplicationContext().getResources().getString(R.string.app_name) + " application from " + "  - https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(intent, "Share Application"));
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * The listener is set before the menu is inflated and shown, so every item click reaches
     * onMenuItemClick on this fragment.
     */
    public void showPopup(View view) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(this);
        inflater.inflate(R.menu.menu_more_option, popup.getMenu());
        popup.show();
    }
}
