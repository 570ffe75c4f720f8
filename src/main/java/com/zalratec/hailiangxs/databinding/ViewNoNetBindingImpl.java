/*
 * Maps an inflated view_no_net tree onto ViewNoNetBinding's fields. Three ids go to slots 1 to 3,
 * the root stays at slot 0, and the constructor passes all four slots to the superclass. A dirty
 * flag, set by invalidateAll and cleared by executeBindings, is the only state.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewNoNetBindingImpl extends com.zalratec.hailiangxs.databinding.ViewNoNetBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Keys are view ids and values are slots, all below the count 4 given to mapBindings.
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.tvbg, 1);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.tvTips, 2);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tvbutton, 3);
    }

    public ViewNoNetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewNoNetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // tvTips maps to slot 2 and tvbg to slot 1, so bindings[2] comes before bindings[1] to
        // match the superclass parameter order: root, tvTips, tvbg, tvbutton.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // this.root is the inherited field that the superclass constructor has just set, so this
        // line relies on super running first.
        this.root.setTag(null);
        // Here root is the constructor parameter, which shadows the field.
        setRootTag(root);
        invalidateAll();
    }
    /**
     * All bits are set until the constructor's invalidateAll sets the value to 1.
     */
    private long mDirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a field count of 0 nothing is observed, so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
