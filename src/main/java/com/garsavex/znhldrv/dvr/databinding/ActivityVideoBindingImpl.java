/*
 * Concrete binding for activity_video that fills the parent's view fields from one walk over the
 * inflated tree. The static table assigns each view id a slot, and mapBindings collects the views
 * into a 36-slot array with the root RelativeLayout in slot 0. The private constructor casts each
 * slot to its field's type and passes them to ActivityVideoBinding. The layout has no variables or
 * observable fields, so the rebind methods only set, test and clear a dirty flag under the
 * object's lock.
 */
package com.garsavex.znhldrv.dvr.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsavex.znhldrv.dvr.R;

public class ActivityVideoBindingImpl extends ActivityVideoBinding {

    /**
     * No included layouts take part, so null is passed to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Shared by all instances; it records for each R.id the index that view takes in the bindings
     * array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Indices start at 1 because slot 0 holds the root, and they run to 35 with no gaps.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_video_Top, 1);
        sViewsWithIds.put(R.id.videoFrameLayout, 2);
        sViewsWithIds.put(R.id.videoView, 3);
        sViewsWithIds.put(R.id.layoutProgress, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
        sViewsWithIds.put(R.id.btnCenter, 6);
        sViewsWithIds.put(R.id.title_bar_land, 7);
        sViewsWithIds.put(R.id.toolbar_back_land, 8);
        sViewsWithIds.put(R.id.tv_title_land, 9);
        sViewsWithIds.put(R.id.ll_control_land, 10);
        sViewsWithIds.put(R.id.button_barstatus_land, 11);
        sViewsWithIds.put(R.id.txt_current_land, 12);
        sViewsWithIds.put(R.id.sbVideo_land, 13);
        sViewsWithIds.put(R.id.txt_total_land, 14);
        sViewsWithIds.put(R.id.iv_play_pause_cs, 15);
        sViewsWithIds.put(R.id.layout_video_bottom, 16);
        sViewsWithIds.put(R.id.title_bar, 17);
        sViewsWithIds.put(R.id.toolbar_back, 18);
        sViewsWithIds.put(R.id.bar_right_btn, 19);
        sViewsWithIds.put(R.id.tv_title, 20);
        sViewsWithIds.put(R.id.rl_info_bar, 21);
        sViewsWithIds.put(R.id.txtEventTime, 22);
        sViewsWithIds.put(R.id.txtResolution, 23);
        sViewsWithIds.put(R.id.txtSize, 24);
        sViewsWithIds.put(R.id.button_bar, 25);
        sViewsWithIds.put(R.id.button_barstatus, 26);
        sViewsWithIds.put(R.id.txt_current, 27);
        sViewsWithIds.put(R.id.sbVideo, 28);
        sViewsWithIds.put(R.id.txt_total, 29);
        sViewsWithIds.put(R.id.offset_top, 30);
        sViewsWithIds.put(R.id.rly_play, 31);
        sViewsWithIds.put(R.id.btn_sync, 32);
        sViewsWithIds.put(R.id.btn_playpause, 33);
        sViewsWithIds.put(R.id.btn_crop_video, 34);
        sViewsWithIds.put(R.id.offset_bottom, 35);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * 36 slots hold the root plus the 35 table ids. The count must always exceed the highest
     * index, 35, so adding a view to the table means raising this number.
     */
    public ActivityVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    /**
     * Every argument is the slot its id received. For example, barRightBtn takes bindings[19]
     * because R.id.bar_right_btn maps to 19, and videoView takes bindings[3]. The 0 passed as the
     * local field count means no observable fields are registered.
     */
    private ActivityVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[19]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[34]
            , (android.widget.ImageButton) bindings[33]
            , (android.widget.ImageButton) bindings[32]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.view.View) bindings[35]
            , (android.view.View) bindings[30]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.SeekBar) bindings[28]
            , (android.widget.SeekBar) bindings[13]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageButton) bindings[18]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.ijk.media.widget.media.IjkVideoView) bindings[3]
            );
        // Slot 0 is the layout root, and this cast requires that root to be a RelativeLayout.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain view tag, leaving it free for app code.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root under the library's tag key, so the binding can be
        // retrieved from the view later.
        setRootTag(root);
        // Replaces the all-ones initial flag with 1 and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Set under the lock because executeBindings may clear the flag from another call
                // path at the same moment.
                mDirtyFlags = 0x1L;
        }
        // Scheduling happens after the lock is released.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flag is read under the same monitor used by invalidateAll and executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no declared variables, every id and value is accepted without being stored, and the
     * method returns true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never reports a change that needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions are bound to any view, so a pass only sets the flag to 0, after which
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
