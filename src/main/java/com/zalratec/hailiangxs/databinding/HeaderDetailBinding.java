/*
 * Holds typed references to the twenty-five views of the header_detail layout and creates bindings
 * for it. Each inflate overload ends in ViewDataBinding.inflateInternal with that layout id, and
 * each bind overload ends in ViewDataBinding.bind. Concrete subclasses such as
 * HeaderDetailBindingImpl are therefore obtained through the data binding library, not built by
 * callers. The overloads without a component use DataBindingUtil's default component.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.hailiangxs.R;

public abstract class HeaderDetailBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView imgTagFree;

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
  public final TextView tvOldPrice;

  @NonNull
  public final TextView tvOpenVip;

  @NonNull
  public final TextView tvSecondChapter;

  @NonNull
  public final TextView tvVipPrice;

  @NonNull
  public final TextView tvWordNum;

  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewDivider2;

  @NonNull
  public final View viewDivider3;

  @NonNull
  public final View viewDivider4;

  @NonNull
  public final View viewDivider5;

  /**
   * _localFieldCount sizes ViewDataBinding's table of observed fields. The view parameters are
   * stored exactly as given, so a subclass must pass its views in this parameter order or the
   * fields will point at the wrong views.
   */
  protected HeaderDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adContainer, ImageView imgTagFree, ImageView ivBookCover, ImageView ivSpread,
      ImageView ivTop, LinearLayout llFirstChapter, LinearLayout llMoreChapter,
      LinearLayout llSecondChapter, LinearLayout llStatus, TextView tvBookAuthor,
      TextView tvBookDesc, TextView tvBookIntro, TextView tvBookName, TextView tvBookUpdate,
      TextView tvFirstChapter, TextView tvOldPrice, TextView tvOpenVip, TextView tvSecondChapter,
      TextView tvVipPrice, TextView tvWordNum, View viewDivider1, View viewDivider2,
      View viewDivider3, View viewDivider4, View viewDivider5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.imgTagFree = imgTagFree;
    this.ivBookCover = ivBookCover;
    this.ivSpread = ivSpread;
    this.ivTop = ivTop;
    this.llFirstChapter = llFirstChapter;
    this.llMoreChapter = llMoreChapter;
    this.llSecondChapter = llSecondChapter;
    this.llStatus = llStatus;
    this.tvBookAuthor = tvBookAuthor;
    this.tvBookDesc = tvBookDesc;
    this.tvBookIntro = tvBookIntro;
    this.tvBookName = tvBookName;
    this.tvBookUpdate = tvBookUpdate;
    this.tvFirstChapter = tvFirstChapter;
    this.tvOldPrice = tvOldPrice;
    this.tvOpenVip = tvOpenVip;
    this.tvSecondChapter = tvSecondChapter;
    this.tvVipPrice = tvVipPrice;
    this.tvWordNum = tvWordNum;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
    this.viewDivider3 = viewDivider3;
    this.viewDivider4 = viewDivider4;
    this.viewDivider5 = viewDivider5;
  }

  @NonNull
  public static HeaderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container itself.
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HeaderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the caller's parent and attach flag through with the default component.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true the inflated tree is added to root; the returned binding still
    // refers to the layout's own root view.
    return ViewDataBinding.inflateInternal(inflater, R.layout.header_detail, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static HeaderDetailBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.header_detail, null, false, component);
  }

  public static HeaderDetailBinding bind(@NonNull View view) {
    // Binds an already inflated header_detail tree using the default component.
    return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderDetailBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The library looks up the binding class for R.layout.header_detail, and the result is cast to
    // this type.
    return (HeaderDetailBinding)ViewDataBinding.bind(component, view, R.layout.header_detail);
  }
}
