/*
 * Checks the app end to end: filling the link field from a share or the clipboard, the paste and
 * download checks, a real download from a local HTTP server, the toolbar menu and text screens,
 * back handling, the downloads list, the rate dialog and file deletion. Files are written straight
 * into the download folder with chosen sizes and modification times, so the list's filtering and
 * order can be predicted.
 */
package com.quavetor.tiktokdownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.quavetor.tiktokdownloader.QuaveTorEUConsent.EuConsentPolicy;
import com.quavetor.tiktokdownloader.fragment.BrowseLinkFragment;
import com.quavetor.tiktokdownloader.fragment.DownloadFragment;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class DownloaderTest extends AppTest {
    /**
     * Package part of the store link, compared against the end of the rate and share URIs.
     */
    static final String STORE = "details?id=com.quavetor.tiktokdownloader";
    ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
    File dir = new File(Environment.getExternalStorageDirectory(), "All Video Server");

    /**
     * Creates a file of the given number of zero bytes with the given modification time in
     * milliseconds, creating the folder first if needed.
     */
    File write(String name, int bytes, long modified) throws IOException {
        dir.mkdirs();
        File file = Files.write(new File(dir, name).toPath(), new byte[bytes]).toFile();
        // Set after writing, because writing stamps the current time.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void sharedLinkFillsFieldUnlessClipboardHoldsMatchingUrl() {
        open("shared");
        assertEquals("shared", text());
        BrowseLinkFragment.hideKeyboard(null);
        // Clipboard text that is not a URL leaves the shared text in place.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "see tiktok"));
        open("shared");
        assertEquals("shared", text());
        // A clipboard URL wins over the shared text, and the cursor ends after its 26 characters.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://www.tiktok.com/v/1"));
        open("shared");
        assertEquals("https://www.tiktok.com/v/1", text());
        assertEquals(26, field().getSelectionStart());
    }

    @Test
    public void pasteTakesFirstItemTextOrSaysNothingToPaste() {
        open(null);
        tap(R.id.layoutPaste);
        // An empty clipboard shows no toast at all.
        assertNull(ShadowToast.getLatestToast());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "abc"));
        tap(R.id.layoutPaste);
        assertEquals("abc", text());
        // A raw-Uri clip carries no text, which counts as nothing to paste.
        clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://x/1")));
        tap(R.id.layoutPaste);
        assertEquals("Nothing to paste!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadButtonChecksFieldAndDropsRepeatWithinASecond() {
        open(null);
        tap(R.id.layoutDownload);
        assertEquals("Please paste link to download", ShadowToast.getTextOfLatestToast());
        field().setText("example.com/v");
        // This second tap comes less than a second after the first, so it is dropped and the toast
        // count stays at one.
        tap(R.id.layoutDownload);
        assertEquals(1, ShadowToast.shownToastCount());
        wait(2);
        tap(R.id.layoutDownload);
        // example.com/v fails the URL check, and the field is cleared.
        assertEquals("Enter valid url", ShadowToast.getTextOfLatestToast());
        assertEquals("", text());
    }

    @Test
    public void downloadSavesLinkAsNewestMp4OrLeavesNothingOnFailure() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tiktok/ok", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        try {
            // The older file makes the new download the first row, which shows the newest-first
            // order.
            write("old.mp4", 1, 1000);
            String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/tiktok/";
            open(link + "ok");
            assertEquals("Download complete", download());
            List<String> rows = rows();
            assertEquals(2, rows.size());
            assertEquals(3, new File(dir, rows.get(0)).length());
            // The server has no context matching this path and answers 404, so openStream throws
            // and the download fails.
            field().setText(link + "missing");
            // Gets past the download button's one-second tap guard.
            wait(2);
            assertEquals("Download failed", download());
            // There are still two files, because the partial file of the failed download was
            // deleted.
            assertEquals(2, dir.list().length);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void helpMoreMenuAndBackArrow() {
        open(null);
        tap(R.id.ivHelp);
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.ivMore);
        assertEquals("market://" + STORE, menu(R.id.rate_us).getDataString());
        assertEquals(EuConsentPolicy.class.getName(), menu(R.id.privacy_policy).getComponent().getClassName());
        // The share item starts a chooser, and the chooser's wrapped intent carries the text.
        Intent share = menu(R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Download Video Downloader ") && text.endsWith(STORE));
        tap(R.id.iv_back);
        assertTrue(activity.isFinishing());
    }

    /**
     * Calls the latest popup's item-click listener directly with the given item, then returns the
     * intent that it started.
     */
    private Intent menu(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void backPressFinishesUnlessAnItemIsSelected() {
        // With nothing selected, back finishes the activity.
        open(null).onBackPressed();
        assertTrue(activity.isFinishing());
        BrowseLinkFragment fragment = (BrowseLinkFragment) open(null).getFragmentManager().findFragmentById(R.id.browse);
        assertTrue(fragment.onBackPressed());
        // Selecting an item hides the toolbar, and after that back no longer finishes the
        // activity.
        fragment.ClickItem("video");
        assertEquals("video", Util.select_item);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertFalse(fragment.onBackPressed());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void hostWithoutStartDownloadFailsOnAttach() {
        // A plain Activity does not implement AllDownloadStartDownload, so attaching
        // BrowseLinkFragment throws.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> host.getFragmentManager().beginTransaction().add(new BrowseLinkFragment(), "link").commitNow());
        assertEquals("AllDownloadStartDownload interface not implemented", e.getMessage());
    }

    @Test
    public void listShowsNonEmptyMp4FilesNewestFirstOrTheEmptyLayout() throws Exception {
        open(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());
        // Only non-empty files ending in lower-case .mp4 are listed, newest first: empty.mp4 has
        // no bytes and clip.MP4 has an upper-case extension, so the rows are new.mp4 (3000) and
        // then old.mp4 (1000).
        write("old.mp4", 1, 1000);
        write("new.mp4", 1, 3000);
        write("empty.mp4", 0, 5000);
        write("clip.MP4", 1, 5000);
        DownloadFragment.updateRecyview(activity);
        assertEquals(List.of("new.mp4", "old.mp4"), rows());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
        // After recreation, the downloads container holds one fragment and the list is rebuilt
        // from the folder.
        activity = Robolectric.buildActivity(LinkPasteActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.downloads)).getChildCount());
        assertEquals(List.of("new.mp4", "old.mp4"), rows());
    }

    @Test
    public void rateDialogOfferedUntilRated() {
        open(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping Rate stores IS_RATE and opens the store; wait(0) runs the work queued by the
        // click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        wait(0);
        assertTrue(FastSave.getInstance().getBoolean("IS_RATE", false));
        assertEquals("market://" + STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        // Once the app is rated, a new open shows no new dialog, so the latest dialog is still the
        // old one.
        open(null);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deleteTmpFileRemovesFileAndMediaRowOnlyWhenPresent() throws Exception {
        DownloadFragment fragment = (DownloadFragment) open(null).getFragmentManager().findFragmentById(R.id.downloads);
        File file = write("x.mp4", 1, 1000);
        // The second pass finds no file, and the deleted-URI count stays at one, so a missing file
        // is not removed from the media store again.
        for (int i = 0; i < 2; i++) {
            fragment.deleteTmpFile(file.getPath());
            assertFalse(file.exists());
            assertEquals(1, shadowOf(activity.getContentResolver()).getDeletedUris().size());
        }
    }

    @Test
    public void helpAndPolicyScreensShowTheirText() {
        assertTrue(screen(HelpActivity.class).contains("Tap Download"));
        assertTrue(screen(EuConsentPolicy.class).startsWith("Privacy policy"));
    }

    /**
     * Reads the single TextView that the screen sets as its content.
     */
    private String screen(Class<? extends Activity> type) {
        ViewGroup content = Robolectric.buildActivity(type).setup().get().findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
