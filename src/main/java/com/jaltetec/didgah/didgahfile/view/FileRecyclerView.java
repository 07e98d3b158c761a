/*
 * Shows a vertical list of file items, with its adapter and view holder as nested classes.
 * setFileAdapter installs a FileAdapter over the caller's list. After changing that list, callers
 * notify through getFileAdapter, as DdmFormView.addFiles does. Each row takes its name from the
 * listener and its size from the item, and sends taps back to the listener to open or save the
 * file.
 */
package com.jaltetec.didgah.didgahfile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.edms.R;

import java.util.ArrayList;
import java.util.List;

import app.file.FileItem;
import filelistener.FileActionListener;
import picker.FileSelectionListener;

/**
 * A list of files: each row shows the file's name and size; tapping a row opens the file, and the
 * save button, shown where the listener allows it, saves it to the device.
 */
public class FileRecyclerView extends RecyclerView {

    public FileRecyclerView(Context context) {
        this(context, null);
    }

    public FileRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off, the list does not scroll on its own inside a scrolling
        // parent.
        setNestedScrollingEnabled(false);
    }

    public final void setFileAdapter(FileSelectionListener listener, ArrayList items) {
        setAdapter(new FileAdapter(listener, items));
    }

    public final FileAdapter getFileAdapter() {
        // Returns null before setFileAdapter has been called, and throws if an adapter of another
        // type was set.
        return (FileAdapter) getAdapter();
    }

    public static final class FileAdapter extends RecyclerView.Adapter<FileViewHolder> {

        public final FileSelectionListener listener;
        public final List items;

        public FileAdapter(FileSelectionListener listener, List items) {
            this.listener = listener;
            // The given list is kept, not copied, so items added to it appear after a notify call;
            // a null list becomes an empty list that no caller holds.
            this.items = items != null ? items : new ArrayList();
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_file, parent, false);
            return new FileViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            // Every item in the list must be a FileItem, or the cast throws.
            final FileItem fileItem = (FileItem) items.get(position);
            final Context context = holder.itemView.getContext();
            holder.nameView.setText(listener.getFileName(fileItem));
            holder.sizeView.setText(fileItem.getSizeText(context));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening uses the listener's context rather than the row's.
                    listener.openFile(listener.getContext(), fileItem);
                }
            });
            // Saving is offered for the files of a document the user may receive.
            boolean canSave = listener instanceof FileActionListener && listener.isAllowed(false);
            // Visibility and the click listener are both set on every bind, because a recycled row
            // may still carry the settings of the file it showed before.
            holder.saveView.setVisibility(canSave ? View.VISIBLE : View.GONE);
            holder.saveView.setOnClickListener(!canSave ? null : new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FileActionListener) listener).saveFile(listener.getContext(), fileItem);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static final class FileViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final TextView sizeView;
        public final ImageView saveView;

        /**
         * The row layout must contain these three ids; otherwise the fields are null and binding
         * fails.
         */
        public FileViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.list_item_file__text_view_name);
            sizeView = itemView.findViewById(R.id.list_item_file__text_view_size);
            saveView = itemView.findViewById(R.id.list_item_file__image_view_save);
        }
    }
}
