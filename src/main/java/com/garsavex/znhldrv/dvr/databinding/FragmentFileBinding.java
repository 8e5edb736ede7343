/*
 * Holds typed references to the seven views with ids in fragment_file and creates them by
 * inflating or by binding an existing tree. The four inflate overloads all end in
 * ViewDataBinding.inflateInternal with R.layout.fragment_file, and the two bind overloads end in
 * ViewDataBinding.bind with the same id. Calls without a component use
 * DataBindingUtil.getDefaultComponent(). A subclass supplies the views to the constructor once,
 * and the public final fields never change after that.
 */
package com.garsavex.znhldrv.dvr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garsavex.znhldrv.dvr.R;

/**
 * View references for R.layout.fragment_file, one final non-null field per view with an id. The
 * layout declares no variables.
 */
public abstract class FragmentFileBinding extends ViewDataBinding {
  /**
   * This is the LinearLayout with id bottom_layout, which holds no further references here.
   */
  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView downloadBtn;

  @NonNull
  public final LinearLayout layoutSegment;

  @NonNull
  public final TextView shareBtn;

  @NonNull
  public final TextView trashBtn;

  @NonNull
  public final TextView txtOther;

  /**
   * The order must match the cast order in FragmentFileBindingImpl.
   */
  protected FragmentFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomLayout, FrameLayout container, TextView downloadBtn,
      LinearLayout layoutSegment, TextView shareBtn, TextView trashBtn, TextView txtOther) {
    // FragmentFileBindingImpl passes 0 observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    // The assignments follow the parameter order. downloadBtn, shareBtn, trashBtn and txtOther are
    // all TextView, as are bottomLayout and layoutSegment LinearLayouts, so a reordering among
    // same-typed parameters compiles silently and mixes up the views.
    this.bottomLayout = bottomLayout;
    this.container = container;
    this.downloadBtn = downloadBtn;
    this.layoutSegment = layoutSegment;
    this.shareBtn = shareBtn;
    this.trashBtn = trashBtn;
    this.txtOther = txtOther;
  }

  @NonNull
  public static FragmentFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This delegates with the default component, so callers never need to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root. With false, root only helps inflate
    // and may be null.
    return ViewDataBinding.<FragmentFileBinding>inflateInternal(inflater, R.layout.fragment_file, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes through to the detached form below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the caller places getRoot() in a hierarchy.
    return ViewDataBinding.<FragmentFileBinding>inflateInternal(inflater, R.layout.fragment_file, null, false, component);
  }

  /**
   * view must be the top view of an inflated fragment_file tree.
   */
  public static FragmentFileBinding bind(@NonNull View view) {
    // This uses the default component, like the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This is the deprecated form that takes an explicit component. The cast needs the view to come
   * from fragment_file.
   */
  @Deprecated
  public static FragmentFileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the lookup is keyed by R.layout.fragment_file.
    return (FragmentFileBinding)bind(component, view, R.layout.fragment_file);
  }
}
