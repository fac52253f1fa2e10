/*
 * Shows each SaveVideo in the given list as a built-in one-line text row holding only the last
 * segment of its path; for example, /x/All Video Server/video_42.mp4 shows as video_42.mp4. The
 * list is kept by reference, so the row count and order are whatever the caller last put in it.
 */
package com.quavetor.tiktokdownloader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavetor.tiktokdownloader.model.SaveVideo;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per downloaded video, showing its file name.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<SaveVideo> list;

    public RecyclerViewAdapter(Context context, ArrayList<SaveVideo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty anonymous subclass is needed because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(new File(list.get(position).getPath()).getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
