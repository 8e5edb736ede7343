/*
 * Shows FileDomain images in PhotoView items. Each item loads the downloaded copy when it exists
 * and fpath otherwise. Every bind attaches tap, scale and drag listeners that report to a single
 * OnActionListener, which is read when an event fires, so it can be set or replaced at any time.
 * Scale reports share one timestamp across all items and pass at most once per SCALE_SLOP
 * milliseconds. freshData pushes a new list through the equals-based diff callback.
 */
package com.garsavex.znhldrv.dvr.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.chrisbanes.photoview.PhotoView;
import com.garsavex.libcommon.utils.imageloader.ImageLoaderUtil;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.data.FileManager;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class ImageAdapter extends BaseQuickAdapter<FileDomain, BaseViewHolder> implements LoadMoreModule {

    /**
     * Throttle window in milliseconds for scale notifications.
     */
    private int SCALE_SLOP = 100;
    /**
     * Held by the adapter, not per view, so scaling on any item counts against the same window.
     */
    private long lastScaleTime = 0;

    public void setOnActionListener(OnActionListener listener) {
        this.onActionListener = listener;
    }

    public ImageAdapter() {
        super(R.layout.item_image);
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
        PhotoView photoView = holder.getView(R.id.pv);
        // Listeners are set again on each bind, so a recycled PhotoView reports through this
        // adapter.
        bindPhotoViewEvent(photoView);
        // Prefer the locally downloaded copy, fall back to the remote path
        String path = FileManager.getDownloadPath(fileDomain.getName());
        if (new File(path).exists()) {
            ImageLoaderUtil.getInstance().loadImage(getContext(), path, photoView);
        } else {
            ImageLoaderUtil.getInstance().loadImage(getContext(), fileDomain.fpath, photoView);
        }
    }

    private void bindPhotoViewEvent(PhotoView photoView) {
        photoView.setOnScaleChangeListener((scaleFactor, focusX, focusY) -> {
            // Throttle scale notifications to one per SCALE_SLOP milliseconds
            long now = System.currentTimeMillis();
            // The window is measured from the last delivered event: events at 0, 50 and 120 ms
            // deliver at 0 and 120, and 50 is dropped because 50 < 100.
            if (now - lastScaleTime < SCALE_SLOP) {
                return;
            }
            lastScaleTime = now;
            // With no listener set, events are dropped silently.
            if (onActionListener != null) {
                onActionListener.onAction(OnActionListener.ACTION_SCALE);
            }
            Timber.e("onScaleChange");
        });
        // Drag and tap events are not throttled, so each one is delivered.
        photoView.setOnViewDragListener((dx, dy) -> {
            Timber.e("onDrag");
            if (onActionListener != null) {
                onActionListener.onAction(OnActionListener.ACTION_DRAG);
            }
        });
        photoView.setOnViewTapListener((view, x, y) -> {
            Timber.e("onViewTap");
            if (onActionListener != null) {
                onActionListener.onAction(OnActionListener.ACTION_TAP);
            }
        });
    }

    /**
     * Package-private; the lambdas read it at event time, not at bind time.
     */
    OnActionListener onActionListener;

    public void freshData(List<FileDomain> datas) {
        // The new list is diffed against the current one using the callback set in the
        // constructor.
        setDiffNewData(datas);
    }

    /**
     * Action codes passed to onAction: 0 for tap, 1 for scale, 2 for drag.
     */
    public interface OnActionListener {
        int ACTION_TAP = 0;
        int ACTION_SCALE = 1;
        int ACTION_DRAG = 2;

        void onAction(int action);
    }
}
