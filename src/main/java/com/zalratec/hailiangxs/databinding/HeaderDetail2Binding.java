/*
 * Gives typed access to the 23 ID'd views of the header_detail2 layout: one FrameLayout, one
 * CardView, four ImageViews, five LinearLayouts, ten TextViews and two plain Views. Static
 * factories inflate the layout or bind an existing root. Overloads without a component pass
 * DataBindingUtil's default component to the overload that takes one, and ViewDataBinding builds
 * the concrete subclass whose constructor fills every final field once.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.hailiangxs.R;

/**
 * The class is abstract and its fields are set only through the protected constructor, so
 * instances come from the factories below.
 */
public abstract class HeaderDetail2Binding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imgOpenVip;

  @NonNull
  public final ImageView ivBookCover;

  @NonNull
  public final ImageView ivSpread;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final LinearLayout llFirstChapter;

  @NonNull
  public final LinearLayout llMoreChapter;

  @NonNull
  public final LinearLayout llSecondChapter;

  @NonNull
  public final LinearLayout llStatus;

  @NonNull
  public final LinearLayout llfun;

  @NonNull
  public final TextView tvBookAuthor;

  @NonNull
  public final TextView tvBookDesc;

  @NonNull
  public final TextView tvBookIntro;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvBookUpdate;

  @NonNull
  public final TextView tvFirstChapter;

  @NonNull
  public final TextView tvRead2;

  @NonNull
  public final TextView tvReadNum;

  @NonNull
  public final TextView tvSecondChapter;

  @NonNull
  public final TextView tvjoin2;

  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewDivider2;

  /**
   * Takes the 23 views in field declaration order and stores each one unchanged. The subclass must
   * pass them in exactly this order; most neighbouring parameters share a type, so a swapped
   * argument would still type-check.
   */
  protected HeaderDetail2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adContainer, CardView cardView, ImageView imgOpenVip, ImageView ivBookCover,
      ImageView ivSpread, ImageView ivTop, LinearLayout llFirstChapter,
      LinearLayout llMoreChapter, LinearLayout llSecondChapter, LinearLayout llStatus,
      LinearLayout llfun, TextView tvBookAuthor, TextView tvBookDesc, TextView tvBookIntro,
      TextView tvBookName, TextView tvBookUpdate, TextView tvFirstChapter, TextView tvRead2,
      TextView tvReadNum, TextView tvSecondChapter, TextView tvjoin2, View viewDivider1,
      View viewDivider2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.cardView = cardView;
    this.imgOpenVip = imgOpenVip;
    this.ivBookCover = ivBookCover;
    this.ivSpread = ivSpread;
    this.ivTop = ivTop;
    this.llFirstChapter = llFirstChapter;
    this.llMoreChapter = llMoreChapter;
    this.llSecondChapter = llSecondChapter;
    this.llStatus = llStatus;
    this.llfun = llfun;
    this.tvBookAuthor = tvBookAuthor;
    this.tvBookDesc = tvBookDesc;
    this.tvBookIntro = tvBookIntro;
    this.tvBookName = tvBookName;
    this.tvBookUpdate = tvBookUpdate;
    this.tvFirstChapter = tvFirstChapter;
    this.tvRead2 = tvRead2;
    this.tvReadNum = tvReadNum;
    this.tvSecondChapter = tvSecondChapter;
    this.tvjoin2 = tvjoin2;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
  }

  @NonNull
  public static HeaderDetail2Binding inflate(@NonNull LayoutInflater layoutInflater) {
    // Uses the default component and no parent.
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderDetail2Binding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable Object component) {
    // Inflates detached: null parent, not attached.
    return ViewDataBinding.inflateInternal(layoutInflater, R.layout.header_detail2, null, false, component);
  }

  @NonNull
  public static HeaderDetail2Binding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps the caller's parent and attach flag and fills in only the default component.
    return inflate(layoutInflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderDetail2Binding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The parent supplies layout parameters, and the root joins it only when attachToParent is
    // true.
    return ViewDataBinding.inflateInternal(layoutInflater, R.layout.header_detail2, parent, attachToParent, component);
  }

  public static HeaderDetail2Binding bind(@NonNull View view) {
    // view must be the root of a header_detail2 layout for the cast below to hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderDetail2Binding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding returns for header_detail2.
    return (HeaderDetail2Binding) ViewDataBinding.bind(component, view, R.layout.header_detail2);
  }
}
