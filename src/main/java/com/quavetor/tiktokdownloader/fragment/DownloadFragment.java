/*
 * Lists downloaded mp4 videos from a fixed folder on external storage, newest first. onCreateView
 * stores its views in static fields and calls updateRecyview. That method rebuilds the static
 * VidList through LoadCreationList and then shows either the empty layout or a new
 * RecyclerViewAdapter. Being static, updateRecyview can be called from elsewhere, but only after
 * onCreateView has assigned recycler_view and layout_empty. Each view creation also shows a rating
 * dialog until the FastSave flag IS_RATE is true.
 */
package com.quavetor.tiktokdownloader.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.quavetor.tiktokdownloader.R;
import com.quavetor.tiktokdownloader.QuaveTorHelper;
import com.quavetor.tiktokdownloader.adapters.RecyclerViewAdapter;
import com.quavetor.tiktokdownloader.model.SaveVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DownloadFragment extends Fragment {

    /**
     * Replaced on every non-empty refresh; when the list turns empty it keeps the previous
     * adapter.
     */
    public static RecyclerViewAdapter recyclerViewAdapter;
    public static String path_video;
    static RecyclerView recycler_view;
    static LinearLayout layout_empty;
    private static ArrayList<SaveVideo> VidList;
    LinearLayout layout_download;
    ArrayList<String> running_download = new ArrayList<>();
    File[] files;
    Context context;
    ProgressBar progress_video;
    ImageView mainImageView;
    TextView title;

    public DownloadFragment() {
    }

    /**
     * The context kept here is not used by onCreateView, which passes getActivity() instead.
     */
    public DownloadFragment(Context context) {
        this.context = context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_download, container, false);
        // IS_RATE defaults to false when unset, so the dialog appears on every view creation until
        // something stores true.
        if (!FastSave.getInstance().getBoolean("IS_RATE", false)) {
            QuaveTorHelper.RateDialog(getActivity());
        }
        progress_video = root.findViewById(R.id.progressBar);
        recycler_view = root.findViewById(R.id.recycler_view);
        layout_download = root.findViewById(R.id.layoutDownload);
        layout_empty = root.findViewById(R.id.layout_empty);
        title = root.findViewById(R.id.title);
        updateRecyview(getActivity());
        return root;
    }

    /**
     * Builds a new layout manager and adapter on each call rather than updating the old adapter.
     * On an empty list the recycler is hidden but keeps its old adapter.
     */
    public static void updateRecyview(Context context) {
        LoadCreationList();
        if (VidList.size() == 0) {
            recycler_view.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            recycler_view.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
            recycler_view.setLayoutManager(new LinearLayoutManager(context));
            recyclerViewAdapter = new RecyclerViewAdapter(context, VidList);
            recycler_view.setAdapter(recyclerViewAdapter);
        }
    }

    public void onClickLongPress(View root_view, String path, int pos) {

    }

    /**
     * Removes the file, then the MediaStore video row whose DATA column equals the path. A file
     * already gone leaves any such row in place.
     */
    public void deleteTmpFile(String tmpFilePath) {
        File file = new File(tmpFilePath);
        if (file.exists()) {
            file.delete();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            getActivity().getContentResolver().delete(uri, MediaStore.Video.Media.DATA + " =?", new String[]{tmpFilePath});
        }
    }

    /**
     * Scans the "All Video Server" folder on external storage. A missing or unreadable folder
     * leaves the list empty.
     */
    public static void LoadCreationList() {
        // A fresh list per call, so adapters built earlier keep the old list.
        VidList = new ArrayList<>();
        // Typically resolves to something like /storage/emulated/0/All Video Server/.
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "All " + "Video " + "Server" + "/";
        File file_d = new File(folderPath);
        // listFiles gives null for a missing folder, a non-directory or an I/O error, which the
        // check below turns into an empty list.
        File[] listed = file_d.listFiles();
        if (file_d.exists() && file_d.isDirectory() && listed != null) {
            for (File f1 : listed) {
                // Zero-length files are skipped.
                if (f1.length() <= 0) {
                    continue;
                }
                // The name match is case-sensitive on the ending: "clip.MP4" is skipped, while
                // "clipmp4" without a dot is kept.
                if (!f1.getPath().substring(f1.getPath().lastIndexOf("/") + 1).endsWith("mp4")) {
                    continue;
                }
                VidList.add(new SaveVideo(f1.getPath(), Uri.fromFile(f1), false));
            }
            // Compares the sign of the long difference instead of casting it to int, which could
            // overflow. The sort is oldest first, and the reverse below makes it newest first.
            Collections.sort(VidList, new Comparator<SaveVideo>() {
                public int compare(SaveVideo f1, SaveVideo f2) {
                    long result = new File(f1.getPath()).lastModified() - new File(f2.getPath()).lastModified();
                    if (result > 0) {
                        return 1;
                    } else if (result == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            Collections.reverse(VidList);
        }
    }

}
