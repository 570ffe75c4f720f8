/*
 * Gives typed access to the four ID'd views of the detail_drawer_container layout, plus static
 * factories that either inflate that layout or attach to a view already inflated from it.
 * Factories without a component argument pass DataBindingUtil's default component to the overload
 * that takes one. That overload hands the work to ViewDataBinding, which creates the concrete
 * subclass; its constructor fills the final fields once.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.hailiangxs.R;

public abstract class DetailDrawerContainerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCatalogSort;

  @NonNull
  public final RecyclerView rvCatalog;

  @NonNull
  public final TextView tvCatalogSort;

  @NonNull
  public final TextView tvDrawerStatus;

  /**
   * Only a subclass can call this, and it must pass the views in this parameter order; each view
   * is stored unchanged.
   */
  protected DetailDrawerContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCatalogSort, RecyclerView rvCatalog, TextView tvCatalogSort,
      TextView tvDrawerStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCatalogSort = ivCatalogSort;
    this.rvCatalog = rvCatalog;
    this.tvCatalogSort = tvCatalogSort;
    this.tvDrawerStatus = tvDrawerStatus;
  }

  @NonNull
  public static DetailDrawerContainerBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DetailDrawerContainerBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable Object component) {
    // A null parent with attachToParent false inflates the layout as a detached root.
    return ViewDataBinding.inflateInternal(layoutInflater, R.layout.detail_drawer_container, null, false, component);
  }

  @NonNull
  public static DetailDrawerContainerBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(layoutInflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DetailDrawerContainerBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true, the inflated root is added to parent.
    return ViewDataBinding.inflateInternal(layoutInflater, R.layout.detail_drawer_container, parent, attachToParent, component);
  }

  public static DetailDrawerContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DetailDrawerContainerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view is the root of a detail_drawer_container layout.
    return (DetailDrawerContainerBinding) ViewDataBinding.bind(component, view, R.layout.detail_drawer_container);
  }
}
