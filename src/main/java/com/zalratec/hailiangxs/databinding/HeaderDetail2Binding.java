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

import b.i0_2;
import b.j0_2;

import com.zalratec.hailiangxs.R;

/**
 * Typed view holder for layout header_detail2; all views are found by id, none through variables.
 */
public abstract class HeaderDetail2Binding extends ViewDataBinding {
  @i0_2
  public final FrameLayout adContainer;

  @i0_2
  public final CardView cardView;

  @i0_2
  public final ImageView imgOpenVip;

  @i0_2
  public final ImageView ivBookCover;

  @i0_2
  public final ImageView ivSpread;

  @i0_2
  public final ImageView ivTop;

  @i0_2
  public final LinearLayout llFirstChapter;

  @i0_2
  public final LinearLayout llMoreChapter;

  @i0_2
  public final LinearLayout llSecondChapter;

  @i0_2
  public final LinearLayout llStatus;

  @i0_2
  public final LinearLayout llfun;

  @i0_2
  public final TextView tvBookAuthor;

  @i0_2
  public final TextView tvBookDesc;

  @i0_2
  public final TextView tvBookIntro;

  @i0_2
  public final TextView tvBookName;

  @i0_2
  public final TextView tvBookUpdate;

  @i0_2
  public final TextView tvFirstChapter;

  @i0_2
  public final TextView tvRead2;

  @i0_2
  public final TextView tvReadNum;

  @i0_2
  public final TextView tvSecondChapter;

  @i0_2
  public final TextView tvjoin2;

  @i0_2
  public final View viewDivider1;

  @i0_2
  public final View viewDivider2;

  /**
   * Argument order must match the casts in HeaderDetail2BindingImpl, where each view is picked by
   * its bindings index.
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

  @i0_2
  public static HeaderDetail2Binding inflate(@i0_2 LayoutInflater layoutInflater) {
    // Uses the default binding component.
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  @i0_2
  @Deprecated
  public static HeaderDetail2Binding inflate(@i0_2 LayoutInflater layoutInflater,
      @j0_2 Object component) {
    // No parent is given, so root layout params from XML are not applied.
    return ViewDataBinding.inflateInternal(layoutInflater, R.layout.header_detail2, null, false, component);
  }

  @i0_2
  public static HeaderDetail2Binding inflate(@i0_2 LayoutInflater layoutInflater,
      @j0_2 ViewGroup parent, boolean attachToParent) {
    return inflate(layoutInflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @i0_2
  @Deprecated
  public static HeaderDetail2Binding inflate(@i0_2 LayoutInflater layoutInflater,
      @j0_2 ViewGroup parent, boolean attachToParent, @j0_2 Object component) {
    // With attachToParent false the caller adds the root to parent.
    return ViewDataBinding.inflateInternal(layoutInflater, R.layout.header_detail2, parent, attachToParent, component);
  }

  public static HeaderDetail2Binding bind(@i0_2 View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderDetail2Binding bind(@i0_2 View view, @j0_2 Object component) {
    // The view must be the root of a header_detail2 layout.
    return ViewDataBinding.bind(component, view, R.layout.header_detail2);
  }
}
