/*
 * Gives typed access to sixteen views of the header_detail3 layout: six ImageViews, three
 * LinearLayouts, six TextViews and one SecondsKillTimeView. Static factories inflate that layout
 * or bind to an existing root. Overloads without a component forward DataBindingUtil's default
 * component to the one that takes it, and ViewDataBinding builds the concrete subclass, which
 * fills the final fields through the protected constructor.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.hailiangxs.R;
import com.zalratec.hailiangxs.commonViews.SecondsKillTimeView;

/**
 * The class is abstract, so instances come from the factories below and are never constructed
 * directly outside a subclass.
 */
public abstract class HeaderDetail3Binding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  /**
   * This is the only view with a custom type from commonViews; it is held here like the others and
   * gets no setup in this class.
   */
  @NonNull
  public final SecondsKillTimeView killTimeView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  /**
   * Views are taken in declaration order and stored unchanged. Neighbouring parameters share a
   * type, so a swapped argument would still type-check.
   */
  protected HeaderDetail3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView1, ImageView imageView2, ImageView imageView3, ImageView imageView4,
      ImageView imageView5, ImageView imageView6, LinearLayout linearLayout1,
      LinearLayout linearLayout2, LinearLayout linearLayout3, SecondsKillTimeView killTimeView,
      TextView textView1, TextView textView2, TextView textView3, TextView textView4,
      TextView textView5, TextView textView6) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.killTimeView = killTimeView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
  }

  @NonNull
  public static HeaderDetail3Binding inflate(@NonNull LayoutInflater layoutInflater) {
    // Default component, no parent.
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderDetail3Binding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable Object component) {
    // Detached inflation: null parent and attachToParent false.
    return ViewDataBinding.inflateInternal(layoutInflater, R.layout.header_detail3, null, false, component);
  }

  @NonNull
  public static HeaderDetail3Binding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent and attach flag through, adding the default component.
    return inflate(layoutInflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderDetail3Binding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The root is added to parent only when attachToParent is true.
    return ViewDataBinding.inflateInternal(layoutInflater, R.layout.header_detail3, parent, attachToParent, component);
  }

  public static HeaderDetail3Binding bind(@NonNull View view) {
    // view must be a header_detail3 root for the cast below to hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderDetail3Binding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding returns for header_detail3.
    return (HeaderDetail3Binding) ViewDataBinding.bind(component, view, R.layout.header_detail3);
  }
}
