/*
 * Base for Robolectric tests that drive LinkPasteActivity through its views. open starts the
 * activity from an ACTION_SEND text intent and advances the main looper's clock. The helpers then
 * read the link field, tap views by id, wait for the toast that a background download posts, and
 * read the rendered list rows. Every helper works on whichever activity was last stored in the
 * shared field, by open or by a test itself.
 */
package com.quavetor.tiktokdownloader;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens LinkPasteActivity as a share of the given text does, and works it as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    LinkPasteActivity activity;

    LinkPasteActivity open(String shared) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shared);
        activity = Robolectric.buildActivity(LinkPasteActivity.class, share).setup().get();
        // Runs pending main-thread work and moves time two seconds forward before the caller taps
        // anything.
        wait(2);
        return activity;
    }

    /** Moves Robolectric's clock, which starts near zero, past BrowseLinkFragment's tap guard. */
    void wait(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    EditText field() {
        return activity.findViewById(R.id.etUrlPaste);
    }

    String text() {
        return field().getText().toString();
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps Download and waits for the toast that ends the fetch. */
    String download() throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        tap(R.id.layoutDownload);
        // The fetch runs on its own thread, so this polls up to 600 times at 100 ms, about a
        // minute in all, idling the main looper each time so the posted result can run and show
        // its toast.
        for (int i = 0; i < 600 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.recycler_view)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, null)).getText().toString());
        }
        return rows;
    }
}
