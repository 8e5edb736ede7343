package com.garsavex.znhldrv.dvr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garsavex.znhldrv.dvr.R;

/**
 * View references for R.layout.activity_mine, one final non-null field per view with an id. The
 * layout declares no variables.
 */
public abstract class ActivityMineBinding extends ViewDataBinding {
  @NonNull
  public final TextView txtCache;

  /**
   * The order must match the cast order in ActivityMineBindingImpl.
   */
  protected ActivityMineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView txtCache) {
    // ActivityMineBindingImpl passes 0 observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.txtCache = txtCache;
  }

  /**
   * With attachToRoot true, the tree is added to root. When root is non-null, it also supplies the
   * top view's layout params.
   */
  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMineBinding>inflateInternal(inflater, R.layout.activity_mine, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false. The caller adds the returned view.
   */
  @NonNull
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMineBinding>inflateInternal(inflater, R.layout.activity_mine, null, false, component);
  }

  /**
   * view must be the top view of an inflated activity_mine tree.
   */
  public static ActivityMineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMineBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the lookup is keyed by R.layout.activity_mine.
    return (ActivityMineBinding)bind(component, view, R.layout.activity_mine);
  }
}
