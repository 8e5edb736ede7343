/*
 * Holds typed references to the five views with ids in activity_local and offers static ways to
 * create them. The inflate overloads hand R.layout.activity_local to
 * ViewDataBinding.inflateInternal, and bind looks up a binding for a tree that is already
 * inflated. The overloads without a component use DataBindingUtil.getDefaultComponent(). The
 * fields are set once, in the constructor, from views that a subclass finds in the inflated tree.
 */
package com.garsavex.znhldrv.dvr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garsavex.znhldrv.dvr.R;

/**
 * View references for R.layout.activity_local, one final non-null field per view with an id. The
 * layout declares no variables.
 */
public abstract class ActivityLocalBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView editBtn;

  @NonNull
  public final TextView selectBtn;

  @NonNull
  public final ImageButton toolbarBack;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * The order must match the cast order in ActivityLocalBindingImpl.
   */
  protected ActivityLocalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, TextView editBtn, TextView selectBtn, ImageButton toolbarBack,
      TextView toolbarTitle) {
    // ActivityLocalBindingImpl passes 0 observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    // Each field takes the argument in the matching position. editBtn, selectBtn and toolbarTitle
    // are all TextView, so swapping two of them would still compile but point the fields at the
    // wrong views.
    this.container = container;
    this.editBtn = editBtn;
    this.selectBtn = selectBtn;
    this.toolbarBack = toolbarBack;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static ActivityLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This is the same as the four-argument form, with the app-wide default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding for the new top view. The type argument only fixes the declared return
    // type.
    return ViewDataBinding.<ActivityLocalBinding>inflateInternal(inflater, R.layout.activity_local, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLocalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the tree comes back detached, and the
    // caller must add getRoot() to a hierarchy itself.
    return ViewDataBinding.<ActivityLocalBinding>inflateInternal(inflater, R.layout.activity_local, null, false, component);
  }

  /**
   * view must be the top view of an inflated activity_local tree.
   */
  public static ActivityLocalBinding bind(@NonNull View view) {
    // This goes through the deprecated two-argument bind with the default component, so both forms
    // resolve the same way.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLocalBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the lookup is keyed by R.layout.activity_local.
    return (ActivityLocalBinding)bind(component, view, R.layout.activity_local);
  }
}
