/*
 * Builds the fragment_file binding. mapBindings gathers the top LinearLayout and seven views with
 * ids into an array of 8 slots, and the private constructor casts each slot into the matching
 * FragmentFileBinding field. sViewsWithIds ties each view id to its slot, so reordering entries
 * there means updating the casts as well. With no layout variables, the only state is one dirty
 * flag, which invalidateAll sets and executeBindings clears.
 */
package com.garsavex.znhldrv.dvr.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsavex.znhldrv.dvr.R;

/**
 * Binding for fragment_file. It only looks up views and tracks one dirty bit.
 */
public class FragmentFileBindingImpl extends FragmentFileBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 7 are the views with ids, and slot 0 is the top LinearLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_segment, 1);
        sViewsWithIds.put(R.id.txt_other, 2);
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.bottom_layout, 4);
        sViewsWithIds.put(R.id.download_btn, 5);
        sViewsWithIds.put(R.id.share_btn, 6);
        sViewsWithIds.put(R.id.trash_btn, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentFileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 8 is the highest slot, 7, plus slot 0 for the top view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentFileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parameter order, not the slot order. bottom_layout sits in slot 4
        // but comes first because FragmentFileBinding declares bottomLayout first.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the lookup tag on the top view. setRootTag then attaches this binding to root for
        // later bind calls.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag to 1 and asks for the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, including the all-ones value the field holds before
            // invalidateAll first runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false reports that no observed field changed, so no rebind follows.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // After this, hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
