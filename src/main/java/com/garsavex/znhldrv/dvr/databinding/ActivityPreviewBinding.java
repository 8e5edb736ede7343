/*
 * Holds typed, non-null references to the views of the activity_preview layout and offers static
 * entry points that either inflate that layout or attach to a view tree already inflated from it.
 * Every inflate and bind variant ends in a ViewDataBinding helper called with
 * R.layout.activity_preview, and the concrete ActivityPreviewBindingImpl fills the fields through
 * the protected constructor. Each field is final and set only in that constructor, so a binding's
 * view references never change after it is built. Callers reach the widgets directly through these
 * public fields instead of looking each one up by id.
 */
package com.garsavex.znhldrv.dvr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garsavex.medialib.PanoCamViewOnline;
import com.garsavex.znhldrv.dvr.R;

/**
 * Abstract so that the data binding library can supply the subclass that knows where each view
 * sits in the inflated tree; instances come from the static inflate and bind methods, not from
 * new.
 */
public abstract class ActivityPreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnIr;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final Button btnPipBack;

  @NonNull
  public final Button btnPipBf;

  @NonNull
  public final Button btnPipFb;

  @NonNull
  public final Button btnPipFront;

  @NonNull
  public final ImageButton btnZoom;

  @NonNull
  public final ImageButton btnZoomLeft;

  @NonNull
  public final ImageButton btnZoomRight;

  @NonNull
  public final ImageView imgAdas;

  @NonNull
  public final ImageView imgFace;

  @NonNull
  public final ImageView ivRecording;

  @NonNull
  public final RelativeLayout layoutIr;

  @NonNull
  public final RelativeLayout layoutIrZoom;

  @NonNull
  public final RelativeLayout layoutLand;

  @NonNull
  public final LinearLayout layoutPipPortrait;

  @NonNull
  public final RelativeLayout layoutZoom;

  @NonNull
  public final LinearLayout llAlbum;

  @NonNull
  public final LinearLayout llSetting;

  @NonNull
  public final ProgressBar loadingProgressbar;

  @NonNull
  public final FrameLayout monitorContainer;

  @NonNull
  public final ImageButton pipBtn;

  /**
   * Typed as PanoCamViewOnline, so the layout's player element must be that class or a subclass,
   * or the cast in the concrete binding throws when the binding is built.
   */
  @NonNull
  public final PanoCamViewOnline player;

  @NonNull
  public final ImageButton rightBtn;

  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final RelativeLayout rlControlBar;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final ImageButton snapshotBtn;

  @NonNull
  public final ImageButton snapshotBtnLand;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final ImageButton toolbarBack;

  @NonNull
  public final ImageButton toolbarBackLand;

  @NonNull
  public final RelativeLayout toolbarLand;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView txtAlbum;

  @NonNull
  public final TextView txtIrHigh;

  @NonNull
  public final TextView txtIrLow;

  @NonNull
  public final TextView txtIrMid;

  @NonNull
  public final TextView txtRecord;

  @NonNull
  public final TextView txtSetting;

  /**
   * Takes the views in the same order as the field list, which is alphabetical by field name. A
   * subclass must pass each widget in its matching position, because neighbouring parameters often
   * share a type. For example, the four Button arguments from btnPipBack to btnPipFront could be
   * swapped and the code would still compile, but the wrong buttons would be wired.
   */
  protected ActivityPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnIr, ImageButton btnMore, Button btnPipBack, Button btnPipBf,
      Button btnPipFb, Button btnPipFront, ImageButton btnZoom, ImageButton btnZoomLeft,
      ImageButton btnZoomRight, ImageView imgAdas, ImageView imgFace, ImageView ivRecording,
      RelativeLayout layoutIr, RelativeLayout layoutIrZoom, RelativeLayout layoutLand,
      LinearLayout layoutPipPortrait, RelativeLayout layoutZoom, LinearLayout llAlbum,
      LinearLayout llSetting, ProgressBar loadingProgressbar, FrameLayout monitorContainer,
      ImageButton pipBtn, PanoCamViewOnline player, ImageButton rightBtn, RelativeLayout rlBottom,
      RelativeLayout rlControlBar, RelativeLayout rlTitle, ImageButton snapshotBtn,
      ImageButton snapshotBtnLand, RelativeLayout toolbar, ImageButton toolbarBack,
      ImageButton toolbarBackLand, RelativeLayout toolbarLand, TextView toolbarTitle,
      TextView txtAlbum, TextView txtIrHigh, TextView txtIrLow, TextView txtIrMid,
      TextView txtRecord, TextView txtSetting) {
    // Hands the binding component, the root view and the number of observable local fields to
    // ViewDataBinding, which keeps the root so that getRoot() can return it.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnIr = btnIr;
    this.btnMore = btnMore;
    this.btnPipBack = btnPipBack;
    this.btnPipBf = btnPipBf;
    this.btnPipFb = btnPipFb;
    this.btnPipFront = btnPipFront;
    this.btnZoom = btnZoom;
    this.btnZoomLeft = btnZoomLeft;
    this.btnZoomRight = btnZoomRight;
    this.imgAdas = imgAdas;
    this.imgFace = imgFace;
    this.ivRecording = ivRecording;
    this.layoutIr = layoutIr;
    this.layoutIrZoom = layoutIrZoom;
    this.layoutLand = layoutLand;
    this.layoutPipPortrait = layoutPipPortrait;
    this.layoutZoom = layoutZoom;
    this.llAlbum = llAlbum;
    this.llSetting = llSetting;
    this.loadingProgressbar = loadingProgressbar;
    this.monitorContainer = monitorContainer;
    this.pipBtn = pipBtn;
    this.player = player;
    this.rightBtn = rightBtn;
    this.rlBottom = rlBottom;
    this.rlControlBar = rlControlBar;
    this.rlTitle = rlTitle;
    this.snapshotBtn = snapshotBtn;
    this.snapshotBtnLand = snapshotBtnLand;
    this.toolbar = toolbar;
    this.toolbarBack = toolbarBack;
    this.toolbarBackLand = toolbarBackLand;
    this.toolbarLand = toolbarLand;
    this.toolbarTitle = toolbarTitle;
    this.txtAlbum = txtAlbum;
    this.txtIrHigh = txtIrHigh;
    this.txtIrLow = txtIrLow;
    this.txtIrMid = txtIrMid;
    this.txtRecord = txtRecord;
    this.txtSetting = txtSetting;
  }

  /**
   * Uses the app-wide default component from DataBindingUtil. With attachToRoot true the inflated
   * tree is added to root; otherwise root only supplies layout parameters and may be null.
   */
  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_preview through the data binding library and
    // returns the binding built for that layout, typed here as this class.
    return ViewDataBinding.<ActivityPreviewBinding>inflateInternal(inflater, R.layout.activity_preview, root, attachToRoot, component);
  }

  /**
   * For callers with no parent view: the layout is inflated detached, because the two-argument
   * overload below passes a null root and attachToRoot false.
   */
  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false flag mean the returned tree has no parent until the caller adds it
    // or sets it as content.
    return ViewDataBinding.<ActivityPreviewBinding>inflateInternal(inflater, R.layout.activity_preview, null, false, component);
  }

  /**
   * Wraps a view tree that was already inflated from activity_preview; the view passed must be
   * that layout's root.
   */
  public static ActivityPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the inherited three-argument bind is declared to return
    // ViewDataBinding.
    return (ActivityPreviewBinding)bind(component, view, R.layout.activity_preview);
  }
}
