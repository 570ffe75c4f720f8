/*
 * Gives typed inflate and bind entry points for the view_detail_footer layout, which exposes no
 * view fields. The inflate overloads end in ViewDataBinding.inflateInternal and the bind overloads
 * in ViewDataBinding.bind. They use DataBindingUtil's default component unless one is passed.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.hailiangxs.R;

public abstract class ViewDetailFooterBinding extends ViewDataBinding {
  /**
   * Only forwards to ViewDataBinding, where _localFieldCount sizes the table of observed fields.
   */
  protected ViewDetailFooterBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ViewDetailFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and not attached, so the caller must add the root view to a container itself.
    return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewDetailFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDetailFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the tree is added to root; the binding still points at the layout's
    // own root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_detail_footer, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewDetailFooterBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_detail_footer, null, false, component);
  }

  public static ViewDetailFooterBinding bind(@NonNull View view) {
    return bindWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewDetailFooterBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The library resolves the binding class for this layout, and the result is cast to this type.
    return (ViewDetailFooterBinding)ViewDataBinding.bind(component, view, R.layout.view_detail_footer);
  }
}
