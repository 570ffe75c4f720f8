/*
 * Gives typed access to the views of the detail_main_container layout: three title ImageViews and
 * a title TextView, a RecyclerView, a LinearLayout row holding two TextViews, several
 * RelativeLayout containers, a plain View, and noNetBinding. noNetBinding is the nested binding of
 * an included layout, not a view. Static factories inflate the layout or attach to an existing
 * root. Overloads without a component pass DataBindingUtil's default component on, and
 * ViewDataBinding builds the concrete subclass that fills the final fields.
 */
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.hailiangxs.R;

public abstract class DetailMainContainerBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout alphaLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  /**
   * This is a child binding object, not a view; the included layout's own views are reached
   * through it.
   */
  @NonNull
  public final ViewNoNetBinding noNetBinding;

  @NonNull
  public final LinearLayout bottomFunLayout;

  @NonNull
  public final RecyclerView detailRecyclerView;

  @NonNull
  public final ImageView titleBackButton;

  @NonNull
  public final ImageView titleHomeButton;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final ImageView titleShareButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * It is typed only as View, so only View methods are available without a cast.
   */
  @NonNull
  public final View topView;

  @NonNull
  public final TextView joinButton;

  @NonNull
  public final TextView readButton;

  /**
   * Thirteen view or binding arguments arrive in this fixed order from the subclass and are stored
   * unchanged. Reordering them here means changing the subclass call to match.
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

  @NonNull
  public static DetailMainContainerBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DetailMainContainerBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable Object component) {
    // Detached inflation: no parent and no attach.
    return ViewDataBinding.inflateInternal(layoutInflater, R.layout.detail_main_container, null, false, component);
  }

  @NonNull
  public static DetailMainContainerBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(layoutInflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DetailMainContainerBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The root is attached to parent only when attachToParent is true.
    return ViewDataBinding.inflateInternal(layoutInflater, R.layout.detail_main_container, parent, attachToParent, component);
  }

  public static DetailMainContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DetailMainContainerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts whatever binding ViewDataBinding returns for this layout, so view must be a
    // detail_main_container root.
    return (DetailMainContainerBinding) ViewDataBinding.bind(component, view, R.layout.detail_main_container);
  }
}
