/*
 * Resolves a layout id and its inflated root view to the matching binding class, and a root tag
 * back to its layout id. Both lookups read two tables that the static block fills once through
 * add, so each listed layout's tag and id stay in step. The androidx DataBinderMapperImpl adds
 * this mapper, and every lookup passes through it.
 */
package com.garsavex.znhldrv.dvr;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garsavex.znhldrv.dvr.databinding.ActivityDeviceSettingBindingImpl;
import com.garsavex.znhldrv.dvr.databinding.ActivityDeviceSubSettingBindingImpl;
import com.garsavex.znhldrv.dvr.databinding.ActivityEditResultBindingImpl;
import com.garsavex.znhldrv.dvr.databinding.ActivityLocalBindingImpl;
import com.garsavex.znhldrv.dvr.databinding.ActivityMainBindingImpl;
import com.garsavex.znhldrv.dvr.databinding.ActivityMineBindingImpl;
import com.garsavex.znhldrv.dvr.databinding.ActivityPreviewBindingImpl;
import com.garsavex.znhldrv.dvr.databinding.ActivityVideoBindingImpl;
import com.garsavex.znhldrv.dvr.databinding.FragmentFileBindingImpl;
import com.garsavex.znhldrv.dvr.databinding.FragmentFileListBindingImpl;

import java.util.HashMap;

/**
 * Maps each bound layout to its binding class. A bound layout's top view carries the tag
 * "layout/<name>_0"; layouts not listed here are not bound and give null.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /** layout id -> root tag */
    private static final SparseArray<String> TAGS = new SparseArray<>();
    /** root tag -> layout id */
    private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>();

    static {
        // A new bound layout needs a line here and a branch in getDataBinder; a layout added here
        // only would fall to the final else and get a FragmentFileListBindingImpl.
        add(R.layout.activity_device_setting, "activity_device_setting");
        add(R.layout.activity_device_sub_setting, "activity_device_sub_setting");
        add(R.layout.activity_edit_result, "activity_edit_result");
        add(R.layout.activity_local, "activity_local");
        add(R.layout.activity_main, "activity_main");
        add(R.layout.activity_mine, "activity_mine");
        add(R.layout.activity_preview, "activity_preview");
        add(R.layout.activity_video, "activity_video");
        add(R.layout.fragment_file, "fragment_file");
        add(R.layout.fragment_file_list, "fragment_file_list");
    }

    private static void add(int layoutId, String name) {
        // For example, activity_main gives the tag "layout/activity_main_0", which getDataBinder
        // compares with the root view's tag.
        String tag = "layout/" + name + "_0";
        // Both maps are written only here, during class initialization, and are only read
        // afterwards.
        TAGS.put(layoutId, tag);
        LAYOUT_IDS.put(tag, layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unlisted layout id gives null here, and the method returns null before the view is
        // read.
        String expected = TAGS.get(layoutId);
        if (expected == null) {
            return null;
        }
        // The tag must equal the expected string exactly; a null tag or a tag from another layout
        // throws instead of binding the wrong class.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (!expected.equals(tag)) {
            throw new IllegalArgumentException("The tag for " + expected + " is invalid. Received: " + tag);
        }
        // The chain tests each id in turn; the last case needs no test because the TAGS check
        // above lets only the ten listed ids through.
        if (layoutId == R.layout.activity_device_setting) {
            return new ActivityDeviceSettingBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_device_sub_setting) {
            return new ActivityDeviceSubSettingBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_edit_result) {
            return new ActivityEditResultBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_local) {
            return new ActivityLocalBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_main) {
            return new ActivityMainBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_mine) {
            return new ActivityMineBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_preview) {
            return new ActivityPreviewBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_video) {
            return new ActivityVideoBindingImpl(component, view);
        } else if (layoutId == R.layout.fragment_file) {
            return new FragmentFileBindingImpl(component, view);
        } else {
            return new FragmentFileListBindingImpl(component, view);
        }
    }

    /**
     * No layout is a merge layout, so a multi-view root never binds.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag gives 0, which is not a valid resource id.
        if (tag == null) {
            return 0;
        }
        Integer id = LAYOUT_IDS.get(tag);
        return id == null ? 0 : id;
    }

    /**
     * The layouts declare no variables, so the only BR id is 0, "_all".
     */
    @Override
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
