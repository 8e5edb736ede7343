package com.garsavex.znhldrv.dvr.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.garsavex.libcommon.extension.LiveDataBus;
import com.garsavex.znhldrv.dvr.R;
import com.garsavex.znhldrv.dvr.base.BaseActivity;
import com.garsavex.znhldrv.dvr.data.Constant;
import com.garsavex.znhldrv.dvr.data.bean.FileDomain;
import com.garsavex.znhldrv.dvr.data.bean.event.FileRemoveEvent;
import com.garsavex.znhldrv.dvr.ui.adapter.ImageAdapter;
import com.garsavex.znhldrv.dvr.ui.view.dialog.NoticeDialog;
import com.garsavex.znhldrv.dvr.vm.FileVMFactory;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Pages through the given photos, starting at the tapped one. Deleted photos leave the pages, and
 * the list they came from hears of them through FILE_REMOVE when this screen closes.
 */
public class PhotoPreviewActivity extends BaseActivity {

    private ArrayList<FileDomain> files;
    private int from;
    private int whereFrom;
    private int type;
    private ViewPager2 viewPager;
    private ImageAdapter imageAdapter;
    /**
     * Sent in one event on leaving: the list behind is stopped meanwhile and would only get the
     * last of several events.
     */
    private final ArrayList<FileDomain> removedFiles = new ArrayList<>();

    /**
     * @param index position in files of the photo shown first
     * @param from  0 = phone, 1 = camera; picks the view model that deletes
     * @param type  the list's tab; with from and whereFrom it is passed back in FileRemoveEvent so
     *              only the list the photos came from updates
     */
    public static void start(Activity activity, ArrayList<FileDomain> files, int index, int from, int whereFrom, int type) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putParcelableArrayListExtra("files", files);
        intent.putExtra("index", index);
        intent.putExtra("from", from);
        intent.putExtra("whereFrom", whereFrom);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        files = intent.getParcelableArrayListExtra("files");
        if (files == null) {
            files = new ArrayList<>();
        }
        from = intent.getIntExtra("from", Constant.FileFrom.LOCAL);
        whereFrom = intent.getIntExtra("whereFrom", 0);
        type = intent.getIntExtra("type", Constant.FileType.PHOTO);

        viewPager = findViewById(R.id.vp_photo);
        imageAdapter = new ImageAdapter();
        imageAdapter.setNewInstance(new ArrayList<>(files));
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(Math.max(intent.getIntExtra("index", 0), 0), false);
        showIndex(viewPager.getCurrentItem());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(v -> {
            if (files.isEmpty()) {
                return;
            }
            FileDomain file = files.get(Math.min(viewPager.getCurrentItem(), files.size() - 1));
            new NoticeDialog(this)
                    .setMessage(R.string.del_photo_confirm)
                    .setPositiveClickListener(getString(R.string.ok), () -> remove(file))
                    .show();
        });
    }

    private void remove(FileDomain file) {
        FileVMFactory.getFileVM(this, from).removeFile(file).observe(this, removed -> {
            if (removed == null || removed.isEmpty()) {
                return;
            }
            files.removeAll(removed);
            removedFiles.addAll(removed);
            if (files.isEmpty()) {
                finish();
                return;
            }
            imageAdapter.freshData(new ArrayList<>(files));
            showIndex(viewPager.getCurrentItem());
        });
    }

    /**
     * Shows "position/count" in the title, e.g. "2/5".
     */
    private void showIndex(int position) {
        TextView title = findViewById(R.id.toolbar_title);
        if (title != null && !files.isEmpty()) {
            title.setText(String.format(Locale.ENGLISH, "%d/%d", Math.min(position, files.size() - 1) + 1, files.size()));
        }
    }

    @Override
    public void finish() {
        if (!removedFiles.isEmpty()) {
            LiveDataBus.get().with(Constant.Event.FILE_REMOVE, FileRemoveEvent.class)
                    .postValue(new FileRemoveEvent(from, whereFrom, type, new ArrayList<>(removedFiles)));
            removedFiles.clear();
        }
        super.finish();
    }
}
