/*
 * Binds FileDomain items into a grid with two row types: a date header that shows the first
 * space-separated part of the item's time, and a file cell that shows a thumbnail, clock time,
 * size and selection mark. Which extra details a cell shows depends on the from field, so it
 * should be set before rows are bound. The diff callback relies only on FileDomain.equals. Both
 * attach hooks hand the header type -99 to FullSpanUtil.
 */
package com.garsavex.znhldrv.dvr.ui.adapter;


import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garsavex.libcommon.utils.imageloader.ImageLoaderUtil;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.data.Constant;
import com.garsavex.znhldrv.dvr.data.FileManager;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;
import com.garsavex.znhldrv.dvr.util.FullSpanUtil;
import com.garsavex.znhldrv.dvr.util.Strings;

import java.io.File;

public class FileListAdapter extends BaseMultiItemQuickAdapter<FileDomain, BaseViewHolder> {

    /**
     * Read on every bind, so changing it only affects rows bound afterwards unless the adapter is
     * refreshed.
     */
    public int from = 0;

    public void setFrom(int from) {
        this.from = from;
    }

    public FileListAdapter() {
        // -99: date header row, -100: file grid cell
        addItemType(-99, R.layout.item_file_title);
        addItemType(-100, R.layout.item_remote_video_grid);
        // Both checks use equals, so a changed item is not "the same item": DiffUtil removes and
        // reinserts it rather than rebinding it in place.
        setDiffCallback(new DiffUtil.ItemCallback<FileDomain>() {
            @Override
            public boolean areItemsTheSame(@NonNull FileDomain oldItem, @NonNull FileDomain newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull FileDomain oldItem, @NonNull FileDomain newItem) {
                return oldItem.equals(newItem);
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FileDomain fileDomain) {
        if (holder.getItemViewType() == -99) {
            // With no space in time, the whole string is shown as the header.
            String[] times = fileDomain.time.split(" ");
            holder.setText(R.id.tv_name, times[0]);
        } else {
            holder.setVisible(R.id.layout, !fileDomain.isPicture);
            String[] times = fileDomain.time.split(" ");
            // Only an exact "date clock" pair is used, and the clock is cut to five characters,
            // e.g. "hh:mm:ss" becomes "hh:mm". Otherwise name_txt is left unchanged.
            if (times.length == 2 && times[1].length() >= 5) {
                holder.setText(R.id.name_txt, times[1].substring(0, 5));
            }
            // The placeholder matches the file type while the thumbnail loads.
            ImageLoaderUtil.getInstance().loadImage(getContext(), fileDomain.getThumbnailUrl(), fileDomain.isPicture ? R.drawable.placeholder_photo : R.drawable.placeholder_video, holder.getView(R.id.img));
            holder.setVisible(R.id.img_select, fileDomain.isCheck);
            holder.setText(R.id.size_txt, Strings.readableFileSize(fileDomain.size));

            // From the camera (1) hides resolution and duration and shows the downloaded marker instead. Any
            // other non-zero value hides both without checking downloads.
            holder.setVisible(R.id.resolution_txt, from == Constant.FileFrom.LOCAL);
            holder.setVisible(R.id.duration_txt, from == Constant.FileFrom.LOCAL && !fileDomain.isPicture);
            if (from == Constant.FileFrom.DEVICE) {
                // The marker depends on whether the downloaded copy exists. This is checked on
                // every bind, so a finished download appears once the row is rebound.
                String path = FileManager.getDownloadPath(fileDomain.getName());
                holder.setVisible(R.id.downloaded_txt, new File(path).exists());
            } else {
                // The shorter side gives the label, so both 1920x1080 and 1080x1920 yield "1080P".
                String resolution = Math.min(fileDomain.width, fileDomain.height) + "P";
                holder.setText(R.id.resolution_txt, resolution);
                if (!fileDomain.isPicture) {
                    holder.setText(R.id.duration_txt, Strings.millisToString(fileDomain.duration));
                }
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        FullSpanUtil.onAttachedToRecyclerView(recyclerView, this, -99);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FullSpanUtil.onViewAttachedToWindow(holder, this, -99);
    }
}
