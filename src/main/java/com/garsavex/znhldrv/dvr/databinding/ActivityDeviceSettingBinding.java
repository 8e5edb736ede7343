/*
 * Abstract binding for the device settings screen. The static inflate and bind methods reach
 * ViewDataBinding with R.layout.activity_device_setting. The concrete
 * ActivityDeviceSettingBindingImpl hands the looked-up views to the protected constructor, which
 * stores each one in a public final field. The overloads without a component argument supply
 * DataBindingUtil's default component and forward to the deprecated ones. Those deprecated
 * overloads do the actual inflateInternal or bind call.
 */
package com.garsavex.znhldrv.dvr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garsavex.znhldrv.dvr.R;

/**
 * View references for R.layout.activity_device_setting, one final field per view that has an id.
 * The layout declares no variables, so the binding only hands out views.
 */
public abstract class ActivityDeviceSettingBinding extends ViewDataBinding {
  /**
   * These view fields are set once in the constructor and, being final, stay tied to the same
   * views for the binding's life.
   */
  @NonNull
  public final CheckBox dvrCbVoice;

  @NonNull
  public final LinearLayout dvrLlVoice;

  @NonNull
  public final LinearLayout dvrLlVolume;

  @NonNull
  public final CheckBox ivAudioSwitch;

  @NonNull
  public final CheckBox ivTimeFlag;

  @NonNull
  public final TextView tvCycleRecord;

  @NonNull
  public final TextView tvGsensor;

  @NonNull
  public final TextView tvRecordQuality;

  @NonNull
  public final TextView tvVolume;

  @NonNull
  public final TextView tvWifiName;

  /**
   * The parameter order must match the cast order in ActivityDeviceSettingBindingImpl.
   */
  protected ActivityDeviceSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox dvrCbVoice, LinearLayout dvrLlVoice, LinearLayout dvrLlVolume,
      CheckBox ivAudioSwitch, CheckBox ivTimeFlag, TextView tvCycleRecord, TextView tvGsensor,
      TextView tvRecordQuality, TextView tvVolume, TextView tvWifiName) {
    // _localFieldCount arrives as 0 from the subclass, since this layout observes no variables or
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.dvrCbVoice = dvrCbVoice;
    this.dvrLlVoice = dvrLlVoice;
    this.dvrLlVolume = dvrLlVolume;
    this.ivAudioSwitch = ivAudioSwitch;
    this.ivTimeFlag = ivTimeFlag;
    this.tvCycleRecord = tvCycleRecord;
    this.tvGsensor = tvGsensor;
    this.tvRecordQuality = tvRecordQuality;
    this.tvVolume = tvVolume;
    this.tvWifiName = tvWifiName;
  }

  @NonNull
  public static ActivityDeviceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and then runs the deprecated four-argument overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so every inflate path builds the same activity_device_setting
    // tree.
    return ViewDataBinding.<ActivityDeviceSettingBinding>inflateInternal(inflater, R.layout.activity_device_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: the next overload passes a null root and attachToRoot false. The caller
    // therefore has to add the returned root view to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDeviceSettingBinding>inflateInternal(inflater, R.layout.activity_device_setting, null, false, component);
  }

  /**
   * view must be the top view of an inflated activity_device_setting tree.
   */
  public static ActivityDeviceSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeviceSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // Hands off to ViewDataBinding's static bind with this layout id, then casts the result to
    // this binding type.
    return (ActivityDeviceSettingBinding)bind(component, view, R.layout.activity_device_setting);
  }
}
