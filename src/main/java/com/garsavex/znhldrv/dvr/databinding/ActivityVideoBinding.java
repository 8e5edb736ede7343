/*
 * Holds typed, non-null references to the views of the activity_video layout and exposes static
 * inflate and bind methods that produce the binding for that layout. Each variant passes
 * R.layout.activity_video to a ViewDataBinding helper, and the concrete ActivityVideoBindingImpl
 * supplies the views through the protected constructor. The fields cover the portrait and the
 * landscape controls separately, each in its own field, so code that updates one set must update
 * the other named counterpart itself. Every field is final, so a binding keeps the same views for
 * its whole life.
 */
package com.garsavex.znhldrv.dvr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ijk.media.widget.media.IjkVideoView;
import com.garsavex.znhldrv.dvr.R;

/**
 * Abstract so that the data binding library can provide the subclass that locates each view in the
 * inflated tree; obtain instances through inflate or bind.
 */
public abstract class ActivityVideoBinding extends ViewDataBinding {
  @NonNull
  public final Button barRightBtn;

  @NonNull
  public final ImageButton btnCenter;

  @NonNull
  public final ImageButton btnCropVideo;

  @NonNull
  public final ImageButton btnPlaypause;

  @NonNull
  public final ImageButton btnSync;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final LinearLayout buttonBarstatus;

  @NonNull
  public final LinearLayout buttonBarstatusLand;

  @NonNull
  public final ImageView ivPlayPauseCs;

  @NonNull
  public final RelativeLayout layoutProgress;

  @NonNull
  public final LinearLayout layoutVideoBottom;

  @NonNull
  public final LinearLayout layoutVideoTop;

  @NonNull
  public final LinearLayout llControlLand;

  /**
   * Typed as plain View, so the layout may use any view class for offsetBottom without breaking
   * the cast in the concrete binding.
   */
  @NonNull
  public final View offsetBottom;

  @NonNull
  public final View offsetTop;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlInfoBar;

  @NonNull
  public final RelativeLayout rlyPlay;

  @NonNull
  public final SeekBar sbVideo;

  @NonNull
  public final SeekBar sbVideoLand;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final RelativeLayout titleBarLand;

  @NonNull
  public final ImageButton toolbarBack;

  @NonNull
  public final ImageButton toolbarBackLand;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleLand;

  @NonNull
  public final TextView txtCurrent;

  @NonNull
  public final TextView txtCurrentLand;

  @NonNull
  public final TextView txtEventTime;

  @NonNull
  public final TextView txtResolution;

  @NonNull
  public final TextView txtSize;

  @NonNull
  public final TextView txtTotal;

  @NonNull
  public final TextView txtTotalLand;

  @NonNull
  public final RelativeLayout videoFrameLayout;

  /**
   * Typed as IjkVideoView, so the layout's videoView element must be that class or a subclass, or
   * building the binding throws a ClassCastException.
   */
  @NonNull
  public final IjkVideoView videoView;

  /**
   * Takes the views in alphabetical field order. A subclass must keep every argument in its
   * matching position, because many neighbours share a type: txtCurrent and txtCurrentLand, or
   * sbVideo and sbVideoLand, could be swapped and still compile while wiring the wrong widgets.
   */
  protected ActivityVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button barRightBtn, ImageButton btnCenter, ImageButton btnCropVideo, ImageButton btnPlaypause,
      ImageButton btnSync, LinearLayout buttonBar, LinearLayout buttonBarstatus,
      LinearLayout buttonBarstatusLand, ImageView ivPlayPauseCs, RelativeLayout layoutProgress,
      LinearLayout layoutVideoBottom, LinearLayout layoutVideoTop, LinearLayout llControlLand,
      View offsetBottom, View offsetTop, ProgressBar progressBar, RelativeLayout rlInfoBar,
      RelativeLayout rlyPlay, SeekBar sbVideo, SeekBar sbVideoLand, RelativeLayout titleBar,
      RelativeLayout titleBarLand, ImageButton toolbarBack, ImageButton toolbarBackLand,
      TextView tvTitle, TextView tvTitleLand, TextView txtCurrent, TextView txtCurrentLand,
      TextView txtEventTime, TextView txtResolution, TextView txtSize, TextView txtTotal,
      TextView txtTotalLand, RelativeLayout videoFrameLayout, IjkVideoView videoView) {
    // Gives the base class the component, the root view, which getRoot() later returns, and the
    // count of observable local fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.barRightBtn = barRightBtn;
    this.btnCenter = btnCenter;
    this.btnCropVideo = btnCropVideo;
    this.btnPlaypause = btnPlaypause;
    this.btnSync = btnSync;
    this.buttonBar = buttonBar;
    this.buttonBarstatus = buttonBarstatus;
    this.buttonBarstatusLand = buttonBarstatusLand;
    this.ivPlayPauseCs = ivPlayPauseCs;
    this.layoutProgress = layoutProgress;
    this.layoutVideoBottom = layoutVideoBottom;
    this.layoutVideoTop = layoutVideoTop;
    this.llControlLand = llControlLand;
    this.offsetBottom = offsetBottom;
    this.offsetTop = offsetTop;
    this.progressBar = progressBar;
    this.rlInfoBar = rlInfoBar;
    this.rlyPlay = rlyPlay;
    this.sbVideo = sbVideo;
    this.sbVideoLand = sbVideoLand;
    this.titleBar = titleBar;
    this.titleBarLand = titleBarLand;
    this.toolbarBack = toolbarBack;
    this.toolbarBackLand = toolbarBackLand;
    this.tvTitle = tvTitle;
    this.tvTitleLand = tvTitleLand;
    this.txtCurrent = txtCurrent;
    this.txtCurrentLand = txtCurrentLand;
    this.txtEventTime = txtEventTime;
    this.txtResolution = txtResolution;
    this.txtSize = txtSize;
    this.txtTotal = txtTotal;
    this.txtTotalLand = txtTotalLand;
    this.videoFrameLayout = videoFrameLayout;
    this.videoView = videoView;
  }

  /**
   * Inflates with DataBindingUtil's default component. If attachToRoot is false, root only
   * supplies layout parameters and may be null.
   */
  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_video and returns the binding the library creates
    // for it, typed as this class.
    return ViewDataBinding.<ActivityVideoBinding>inflateInternal(inflater, R.layout.activity_video, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent, through the two-argument overload, which passes a null root
   * and false.
   */
  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityVideoBinding>inflateInternal(inflater, R.layout.activity_video, null, false, component);
  }

  /**
   * Binds to a tree already inflated from activity_video; the view given must be the root of that
   * layout.
   */
  public static ActivityVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the ViewDataBinding returned by the inherited bind to this layout's type.
    return (ActivityVideoBinding)bind(component, view, R.layout.activity_video);
  }
}
