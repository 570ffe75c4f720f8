package com.zalratec.hailiangxs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import b.i0_2;
import b.j0_2;

import com.zalratec.hailiangxs.R;
import com.zalratec.hailiangxs.commonViews.SecondsKillTimeView;

/**
 * Typed view holder for layout header_detail3; the fields are numbered views plus the kill timer
 * view.
 */
public abstract class HeaderDetail3Binding extends ViewDataBinding {
  @i0_2
  public final ImageView imageView1;

  @i0_2
  public final ImageView imageView2;

  @i0_2
  public final ImageView imageView3;

  @i0_2
  public final ImageView imageView4;

  @i0_2
  public final ImageView imageView5;

  @i0_2
  public final ImageView imageView6;

  @i0_2
  public final LinearLayout linearLayout1;

  @i0_2
  public final LinearLayout linearLayout2;

  @i0_2
  public final LinearLayout linearLayout3;

  @i0_2
  public final SecondsKillTimeView killTimeView;

  @i0_2
  public final TextView textView1;

  @i0_2
  public final TextView textView2;

  @i0_2
  public final TextView textView3;

  @i0_2
  public final TextView textView4;

  @i0_2
  public final TextView textView5;

  @i0_2
  public final TextView textView6;

  /**
   * The Impl passes views in this parameter order by bindings index; keep both sides in step.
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

  @i0_2
  public static HeaderDetail3Binding inflate(@i0_2 LayoutInflater layoutInflater) {
    // Uses the default binding component.
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  @i0_2
  @Deprecated
  public static HeaderDetail3Binding inflate(@i0_2 LayoutInflater layoutInflater,
      @j0_2 Object component) {
    // Inflated without a parent, so root layout params from XML are dropped.
    return ViewDataBinding.inflateInternal(layoutInflater, R.layout.header_detail3, null, false, component);
  }

  @i0_2
  public static HeaderDetail3Binding inflate(@i0_2 LayoutInflater layoutInflater,
      @j0_2 ViewGroup parent, boolean attachToParent) {
    return inflate(layoutInflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @i0_2
  @Deprecated
  public static HeaderDetail3Binding inflate(@i0_2 LayoutInflater layoutInflater,
      @j0_2 ViewGroup parent, boolean attachToParent, @j0_2 Object component) {
    // When attachToParent is false the caller must add the root to parent.
    return ViewDataBinding.inflateInternal(layoutInflater, R.layout.header_detail3, parent, attachToParent, component);
  }

  public static HeaderDetail3Binding bind(@i0_2 View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderDetail3Binding bind(@i0_2 View view, @j0_2 Object component) {
    // The view must be the root of a header_detail3 layout.
    return ViewDataBinding.bind(component, view, R.layout.header_detail3);
  }
}
