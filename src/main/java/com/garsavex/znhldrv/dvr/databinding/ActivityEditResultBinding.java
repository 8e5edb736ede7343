/*
 * Exposes typed references to the five views of activity_edit_result and static factories that
 * create the binding. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_edit_result. The bind overloads look up an already inflated tree by the same
 * layout id. Overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 * ActivityEditResultBindingImpl fills the final fields once in the constructor, so each field
 * keeps that view for the binding's lifetime.
 */
package com.garsavex.znhldrv.dvr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garsavex.znhldrv.dvr.R;

/**
 * View references for R.layout.activity_edit_result, one final field per view that has an id.
 * The layout declares no variables, so the binding only hands out views.
 */
public abstract class ActivityEditResultBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnPlaypause;

  @NonNull
  public final SeekBar sbVideo;

  @NonNull
  public final TextView txtCurrent;

  @NonNull
  public final TextView txtTotal;

  @NonNull
  public final VideoView videoView;

  /**
   * The parameter order must match the cast order in ActivityEditResultBindingImpl.
   */
  protected ActivityEditResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnPlaypause, SeekBar sbVideo, TextView txtCurrent, TextView txtTotal,
      VideoView videoView) {
    // _localFieldCount sizes the base class's table of observed fields.
    // ActivityEditResultBindingImpl passes 0 because the layout observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    // The subclass's casts decide which view lands in each field. Swapping two arguments of the
    // same type, such as txtCurrent and txtTotal, would compile but point the fields at the wrong
    // labels.
    this.btnPlaypause = btnPlaypause;
    this.sbVideo = sbVideo;
    this.txtCurrent = txtCurrent;
    this.txtTotal = txtTotal;
    this.videoView = videoView;
  }

  @NonNull
  public static ActivityEditResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the deprecated overload with the default component, so both overloads share one
    // inflation path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root.
    return ViewDataBinding.<ActivityEditResultBinding>inflateInternal(inflater, R.layout.activity_edit_result, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEditResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the tree has no parent, and the caller must add
    // getRoot() itself.
    return ViewDataBinding.<ActivityEditResultBinding>inflateInternal(inflater, R.layout.activity_edit_result, null, false, component);
  }

  /**
   * view must be the top view of an inflated activity_edit_result tree.
   */
  public static ActivityEditResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEditResultBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view whose tree was inflated from activity_edit_result.
    return (ActivityEditResultBinding)bind(component, view, R.layout.activity_edit_result);
  }
}
