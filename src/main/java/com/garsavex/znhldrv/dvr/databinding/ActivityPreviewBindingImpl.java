/*
 * Concrete binding for activity_preview that places each id-bearing view of the inflated layout
 * into a fixed slot of an array and hands those slots to the parent constructor. The static table
 * pairs each view id with a slot, and mapBindings walks the tree once to fill a 41-slot array in
 * which slot 0 holds the root ConstraintLayout. The private constructor then casts each slot to
 * the type of the field it feeds. The layout declares no binding variables and no observable
 * fields, so the rebind cycle only sets and clears a dirty flag, and every read or write of that
 * flag is guarded by the object's own lock.
 */
package com.garsavex.znhldrv.dvr.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsavex.znhldrv.dvr.R;

public class ActivityPreviewBindingImpl extends ActivityPreviewBinding {

    /**
     * No included layouts are bound, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Built once per class load and shared by every instance; it maps each R.id value to its index
     * in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root view, so the ids here run from 1 to 40 with no gaps.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.toolbar_back, 3);
        sViewsWithIds.put(R.id.rl_title, 4);
        sViewsWithIds.put(R.id.monitor_container, 5);
        sViewsWithIds.put(R.id.player, 6);
        sViewsWithIds.put(R.id.loading_progressbar, 7);
        sViewsWithIds.put(R.id.img_face, 8);
        sViewsWithIds.put(R.id.img_adas, 9);
        sViewsWithIds.put(R.id.iv_recording, 10);
        sViewsWithIds.put(R.id.btn_more, 11);
        sViewsWithIds.put(R.id.layout_ir_zoom, 12);
        sViewsWithIds.put(R.id.btn_ir, 13);
        sViewsWithIds.put(R.id.btn_zoom, 14);
        sViewsWithIds.put(R.id.layout_pip_portrait, 15);
        sViewsWithIds.put(R.id.btn_pip_fb, 16);
        sViewsWithIds.put(R.id.btn_pip_bf, 17);
        sViewsWithIds.put(R.id.btn_pip_front, 18);
        sViewsWithIds.put(R.id.btn_pip_back, 19);
        sViewsWithIds.put(R.id.rl_control_bar, 20);
        sViewsWithIds.put(R.id.txt_record, 21);
        sViewsWithIds.put(R.id.right_btn, 22);
        sViewsWithIds.put(R.id.pip_btn, 23);
        sViewsWithIds.put(R.id.layout_ir, 24);
        sViewsWithIds.put(R.id.txt_ir_high, 25);
        sViewsWithIds.put(R.id.txt_ir_mid, 26);
        sViewsWithIds.put(R.id.txt_ir_low, 27);
        sViewsWithIds.put(R.id.layout_zoom, 28);
        sViewsWithIds.put(R.id.btn_zoom_left, 29);
        sViewsWithIds.put(R.id.btn_zoom_right, 30);
        sViewsWithIds.put(R.id.rl_bottom, 31);
        sViewsWithIds.put(R.id.snapshot_btn, 32);
        sViewsWithIds.put(R.id.ll_album, 33);
        sViewsWithIds.put(R.id.txt_album, 34);
        sViewsWithIds.put(R.id.ll_setting, 35);
        sViewsWithIds.put(R.id.txt_setting, 36);
        sViewsWithIds.put(R.id.layout_land, 37);
        sViewsWithIds.put(R.id.toolbar_land, 38);
        sViewsWithIds.put(R.id.toolbar_back_land, 39);
        sViewsWithIds.put(R.id.snapshot_btn_land, 40);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * 41 is the slot count: the root in slot 0 plus the 40 ids in sViewsWithIds. If the count were
     * smaller, the highest index, 40, would not fit. Adding a view id to the table means raising
     * this count to match.
     */
    public ActivityPreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    /**
     * Each argument reads the slot that the table gave its id. For example, btnIr takes
     * bindings[13] because R.id.btn_ir maps to 13, and player takes bindings[6]. The arguments
     * follow the parent's parameter order, not the slot numbers, and the 0 passed as the local
     * field count means no observable fields are watched.
     */
    private ActivityPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[18]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageButton) bindings[29]
            , (android.widget.ImageButton) bindings[30]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageButton) bindings[23]
            , (com.garsavex.medialib.PanoCamViewOnline) bindings[6]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ImageButton) bindings[32]
            , (android.widget.ImageButton) bindings[40]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[39]
            , (android.widget.RelativeLayout) bindings[38]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[36]
            );
        // Slot 0 is the layout root, and this cast requires that root to be a ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain view tag, leaving it free for app code.
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root view under the library's own tag key, which
        // is how the binding can be found again from that view.
        setRootTag(root);
        // The flag starts at all ones from its initializer; this call narrows it to 1 and
        // schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the lock because the scheduled pass may run on another
        // thread's call into executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind is called outside the lock, so the base class can schedule or run the pass
        // without holding this object's monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings use to write
        // it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns false only after executeBindings has reset the flag to 0.
        return false;
    }

    /**
     * The layout declares no variables: any id and value are ignored and nothing is stored, and
     * the method returns true in every case.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
