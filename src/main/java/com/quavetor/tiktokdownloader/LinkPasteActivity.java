/*
 * Hosts the link-entry fragment and the downloads-list fragment, and runs downloads for them as
 * their AllDownloadStartDownload host. onCreate calls FastSave.init before setting the layout,
 * because later FastSave.getInstance calls depend on it. startDownload streams a URL into a new
 * file on a worker thread, then hands the result back to the main thread, where DownloadFragment
 * removes a failed file and the list is rescanned. Back presses go only to whatever
 * FragmentOpenListener a fragment has registered.
 */
package com.quavetor.tiktokdownloader;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.quavetor.tiktokdownloader.fragment.AllDownloadStartDownload;
import com.quavetor.tiktokdownloader.fragment.BrowseLinkFragment;
import com.quavetor.tiktokdownloader.fragment.DownloadFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The start: the link screen above the downloads list. Downloads go to the folder that
 * DownloadFragment scans.
 */
public class LinkPasteActivity extends Activity implements AllDownloadStartDownload {
    /**
     * Set through setFragmentOpenListener; while it is null, onBackPressed does nothing, since it
     * never calls super.
     */
    private FragmentOpenListener fragmentOpenListener;
    /**
     * Kept so the main-thread part of startDownload can reach deleteTmpFile; after recreation it
     * is looked up again by container id.
     */
    private DownloadFragment downloadFragment;

    public interface FragmentOpenListener {
        void onPhotoOpen();

        void onAlbumOpen();
    }

    public void setFragmentOpenListener(FragmentOpenListener listener) {
        fragmentOpenListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastSave.init(this);
        setContentView(R.layout.activity_link_paste);
        // A recreated activity gets its fragments back from the system.
        downloadFragment = (DownloadFragment) getFragmentManager().findFragmentById(R.id.downloads);
        // Fragments are added only on a first start; adding them again after recreation would put
        // a second copy in each container.
        if (downloadFragment == null) {
            downloadFragment = new DownloadFragment(this);
            getFragmentManager().beginTransaction()
                    .add(R.id.browse, new BrowseLinkFragment())
                    .add(R.id.downloads, downloadFragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity finishes only if the listener makes
        // it.
        if (fragmentOpenListener != null) {
            fragmentOpenListener.onPhotoOpen();
        }
    }

    /**
     * Fetches the link on a background thread into a new .mp4 file, then, on the main thread,
     * rescans the list; a failed fetch removes the partial file.
     */
    @Override
    public void startDownload(final String url) {
        final File dir = new File(Environment.getExternalStorageDirectory(), "All Video Server");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                boolean done = false;
                try {
                    dir.mkdirs();
                    // createTempFile puts a unique number between prefix and suffix, such as
                    // video_<number>.mp4, so a download never overwrites an earlier file.
                    file = File.createTempFile("video_", ".mp4", dir);
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at end of stream, which ends the loop; it returns 0 only
                        // for an empty buffer, which the 8192-byte buffer rules out.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // Reached only after both streams have closed without error, so a failure
                    // while closing also counts as a failed download.
                    done = true;
                } catch (Exception e) {
                    // Reported below as a failed download.
                }
                // Copied into finals because the inner Runnable can only capture effectively final
                // locals.
                final File saved = file;
                final boolean ok = done;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // file is still null when createTempFile threw, in which case there is no
                        // partial file to remove.
                        if (!ok && saved != null) {
                            downloadFragment.deleteTmpFile(saved.getPath());
                        }
                        Toast.makeText(LinkPasteActivity.this, ok ? "Download complete" : "Download failed", Toast.LENGTH_SHORT).show();
                        // Rescans after both success and failure so the list matches the folder.
                        DownloadFragment.updateRecyview(LinkPasteActivity.this);
                    }
                });
            }
        }).start();
    }
}
