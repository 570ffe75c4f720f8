/*
 * Exposes the root RelativeLayout and three TextViews of the view_no_net layout, along with the
 * factories that build its binding. Inflation goes through ViewDataBinding.inflateInternal, and
 * binding of an existing tree goes through ViewDataBinding.bind, both with R.layout.view_no_net.
 * Subclasses fill the fields through the protected constructor.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.hailiangxs.R;

public abstract class ViewNoNetBinding extends ViewDataBinding {
  /**
   * Public and final, so a subclass reads the root through this field rather than declaring its
   * own.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvbg;

  @NonNull
  public final TextView tvbutton;

  /**
   * Fields are set only here and stay fixed for the binding's life; no argument is null-checked.
   */
  protected ViewNoNetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout root, TextView tvTips, TextView tvbg, TextView tvbutton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.tvTips = tvTips;
    this.tvbg = tvbg;
    this.tvbutton = tvbutton;
  }

  @NonNull
  public static ViewNoNetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewNoNetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passes the caller's parent and attach flag with the default component.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewNoNetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_no_net, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewNoNetBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the new tree detached until the caller adds it
    // somewhere.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_no_net, null, false, component);
  }

  public static ViewNoNetBinding bind(@NonNull View view) {
    return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewNoNetBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class for view_no_net, and the result is cast to this type.
    return (ViewNoNetBinding)ViewDataBinding.bind(component, view, R.layout.view_no_net);
  }
}
