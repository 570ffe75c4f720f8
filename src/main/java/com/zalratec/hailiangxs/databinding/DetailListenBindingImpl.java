/*
 * Binds a RelativeLayout-rooted layout to the view fields of HeaderDetail3Binding. A static table
 * maps sixteen view ids to slots 1 to 16, and mapBindings fills an array of that size plus the
 * root slot. The constructor then casts each slot and hands it to the superclass. There are no
 * variables or observed fields, so mDirtyFlags is the only state: invalidateAll sets it,
 * requestRebind leads to executeBindings, which clears it, and hasPendingBindings reports whether
 * that has happened yet.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DetailListenBindingImpl extends HeaderDetail3Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each key is a view id and each value is its slot in the bindings array; slots must stay
        // below the count 17 passed to mapBindings, because slot 0 is kept for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.iv_top, 1);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.iv_book_cover, 2);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.img_tag_free, 3);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.lin_top_demo, 4);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tv_book_name, 5);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.detail_listen_point, 6);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tv_book_desc, 7);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tvWordNum, 8);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tv_book_author, 9);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.ll_book_coll_btn, 10);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.iv_book_collection, 11);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tv_book_coll_count, 12);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.kill_time_layout, 13);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.secondKillTimeViewDetail, 14);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tv_book_intro, 15);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.iv_spread, 16);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout root;

    public DetailListenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is one root slot plus the sixteen mapped ids; an id missing from the inflated tree
        // leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private DetailListenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional, so they follow the superclass constructor's parameter order
        // rather than slot order; for example slot 6, the detail_listen_point view, goes first as
        // an ImageView. A view of another type at a mapped id makes its cast throw
        // ClassCastException. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[10]
            , (com.zalratec.hailiangxs.commonViews.SecondsKillTimeView) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            );
        this.root = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's existing tag before setRootTag stores this binding on the view, so
        // later lookups by view find this object.
        this.root.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }
    /**
     * Starts with every bit set so the binding counts as pending even before the constructor's
     * invalidateAll replaces it with 1; only zero versus nonzero is ever tested.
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
        // Nothing is stored for any id, yet every call returns true.
        boolean variableSet = true;
        return variableSet;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no field is observed, so there is never a change to
        // report.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the dirty flag; no view is written, since there are no variables to bind.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
