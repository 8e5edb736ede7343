/*
 * Keeps exactly one child of a ViewGroup in the selected state, like a single-choice group. The
 * constructor tags each child with its index and the parent with the current selection, then gives
 * every child a click listener. A click reports the index to the optional listener and then moves
 * the selection. Every select method ends in selectView, which clears the old child, marks the new
 * one and stores it back in the parent's tag.
 */
package com.garsavex.libcommon.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 强制为一个ViewGroup中的子控件，添加onClickListener
 * 可以强制性的为一个或单个页面中的控件 添加选中状态
 */
public class SingleChoiceAdapter {
    private ViewGroup parent;
    private OnItemClickListener onItemClickListener;

    private boolean enable = true;

    public SingleChoiceAdapter(ViewGroup parent) {
        this.parent = parent;
        // The parent's tag holds the current selection; it starts as child 0, but child 0's
        // selected flag is not set here.
        parent.setTag(parent.getChildAt(0));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childAt = parent.getChildAt(i);
            // The index stored here is read back as the position passed to onItemClick.
            childAt.setTag(i);
            childAt.setOnClickListener(view -> {
                // While disabled, a click neither notifies the listener nor moves the selection.
                if (!enable) {
                    return;
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick((Integer) view.getTag(), view);
                }
                // The listener runs before the selection moves, so during the callback the
                // previous child is still selected.
                select(view);
            });
        }

    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * 根据在index选中
     *
     * @param index
     */
    public void select(int index) {
        selectView((View) parent.getTag(), parent.getChildAt(index));
    }

    /**
     * 根据view选中
     *
     * @param view
     */
    public void select(View view) {
        selectView((View) parent.getTag(), view);
    }

    /**
     * 根据Id选中
     *
     * @param viewId
     */
    public void selectId(int viewId) {
        selectView((View) parent.getTag(), parent.findViewById(viewId));
    }

    private void selectView(View oldActivated, View activeView) {
        oldActivated.setSelected(false);
        activeView.setSelected(true);
        parent.setTag(activeView);
    }

    /**
     * 设置item监听
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
