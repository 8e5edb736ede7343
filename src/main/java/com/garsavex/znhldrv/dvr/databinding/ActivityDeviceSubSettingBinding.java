/*
 * Abstract binding for the device sub-settings screen, whose only view with an id is a
 * RecyclerView. The inflate and bind methods pass R.layout.activity_device_sub_setting to
 * ViewDataBinding. ActivityDeviceSubSettingBindingImpl then supplies the looked-up list view to
 * the protected constructor. The plain overloads add DataBindingUtil's default component and
 * forward to the deprecated overloads, which make the real calls.
 */
package com.garsavex.znhldrv.dvr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.recyclerview.widget.RecyclerView;

import com.garsavex.znhldrv.dvr.R;

/**
 * View references for R.layout.activity_device_sub_setting, one final field per view that has an id.
 * The layout declares no variables, so the binding only hands out views.
 */
public abstract class ActivityDeviceSubSettingBinding extends ViewDataBinding {
  /**
   * Set once in the constructor from lookup slot 1 and never reassigned.
   */
  @NonNull
  public final RecyclerView listView;

  /**
   * The parameter order must match the cast order in ActivityDeviceSubSettingBindingImpl.
   */
  protected ActivityDeviceSubSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView listView) {
    // The subclass passes 0 here because the layout observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
  }

  @NonNull
  public static ActivityDeviceSubSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and forwards to the deprecated overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceSubSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceSubSettingBinding>inflateInternal(inflater, R.layout.activity_device_sub_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceSubSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: null root and attachToRoot false, so the caller attaches the
    // returned view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceSubSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceSubSettingBinding>inflateInternal(inflater, R.layout.activity_device_sub_setting, null, false, component);
  }

  /**
   * view must be the top view of an inflated activity_device_sub_setting tree.
   */
  public static ActivityDeviceSubSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeviceSubSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding returns for this layout id.
    return (ActivityDeviceSubSettingBinding)bind(component, view, R.layout.activity_device_sub_setting);
  }
}
