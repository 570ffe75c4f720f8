package com.zalratec.hailiangxs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import b.i0_2;
import b.j0_2;

import com.zalratec.hailiangxs.R;

/**
 * Typed view holder for layout detail_main_container, including the nested view_no_net binding.
 */
public abstract class DetailMainContainerBinding extends ViewDataBinding {
  @i0_2
  public final RelativeLayout alphaLayout;

  @i0_2
  public final RelativeLayout contentLayout;

  /**
   * A child binding, not a View; its lifecycle and rebinds are driven by the parent Impl.
   */
  @i0_2
  public final ViewNoNetBinding noNetBinding;

  @i0_2
  public final LinearLayout bottomFunLayout;

  @i0_2
  public final RecyclerView detailRecyclerView;

  @i0_2
  public final ImageView titleBackButton;

  @i0_2
  public final ImageView titleHomeButton;

  @i0_2
  public final RelativeLayout titleLayout;

  @i0_2
  public final ImageView titleShareButton;

  @i0_2
  public final TextView titleTextView;

  @i0_2
  public final View topView;

  @i0_2
  public final TextView joinButton;

  @i0_2
  public final TextView readButton;

  /**
   * The argument order must match the casts in DetailMainContainerBindingImpl, which picks each
   * view by its bindings index.
   */
  protected DetailMainContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout alphaLayout, RelativeLayout contentLayout, ViewNoNetBinding noNetBinding,
      LinearLayout bottomFunLayout, RecyclerView detailRecyclerView, ImageView titleBackButton,
      ImageView titleHomeButton, RelativeLayout titleLayout, ImageView titleShareButton,
      TextView titleTextView, View topView, TextView joinButton, TextView readButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alphaLayout = alphaLayout;
    this.contentLayout = contentLayout;
    this.noNetBinding = noNetBinding;
    this.bottomFunLayout = bottomFunLayout;
    this.detailRecyclerView = detailRecyclerView;
    this.titleBackButton = titleBackButton;
    this.titleHomeButton = titleHomeButton;
    this.titleLayout = titleLayout;
    this.titleShareButton = titleShareButton;
    this.titleTextView = titleTextView;
    this.topView = topView;
    this.joinButton = joinButton;
    this.readButton = readButton;
  }

  @i0_2
  public static DetailMainContainerBinding inflate(@i0_2 LayoutInflater layoutInflater) {
    // Uses the default binding component.
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  @i0_2
  @Deprecated
  public static DetailMainContainerBinding inflate(@i0_2 LayoutInflater layoutInflater,
      @j0_2 Object component) {
    // Inflated with no parent, so the root's layout params from XML are dropped.
    return ViewDataBinding.inflateInternal(layoutInflater, R.layout.detail_main_container, null, false, component);
  }

  @i0_2
  public static DetailMainContainerBinding inflate(@i0_2 LayoutInflater layoutInflater,
      @j0_2 ViewGroup parent, boolean attachToParent) {
    return inflate(layoutInflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @i0_2
  @Deprecated
  public static DetailMainContainerBinding inflate(@i0_2 LayoutInflater layoutInflater,
      @j0_2 ViewGroup parent, boolean attachToParent, @j0_2 Object component) {
    // When attachToParent is false the returned root must still be added to parent by the caller.
    return ViewDataBinding.inflateInternal(layoutInflater, R.layout.detail_main_container, parent, attachToParent, component);
  }

  public static DetailMainContainerBinding bind(@i0_2 View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DetailMainContainerBinding bind(@i0_2 View view,
      @j0_2 Object component) {
    // The view must be the root of a detail_main_container layout.
    return ViewDataBinding.bind(component, view, R.layout.detail_main_container);
  }
}
