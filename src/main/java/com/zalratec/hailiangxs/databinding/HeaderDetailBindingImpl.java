/*
 * Connects an inflated header_detail tree to HeaderDetailBinding's view fields. A static table
 * sends twenty-five view ids to slots 1 to 25. mapBindings then walks the tree into an array of
 * 26, with the RelativeLayout root at slot 0, and the private constructor casts each slot into its
 * superclass argument. Nothing is bound from variables: mDirtyFlags alone tracks whether a rebind
 * is pending, set by invalidateAll and cleared by executeBindings.
 */
package com.zalratec.hailiangxs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HeaderDetailBindingImpl extends com.zalratec.hailiangxs.databinding.HeaderDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each entry maps a view id to a slot; the slots run 1 to 25 with no gaps or repeats,
        // which keeps them inside the array of 26 and leaves slot 0 for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.iv_top, 1);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.iv_book_cover, 2);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.img_tag_free, 3);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tv_book_name, 4);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tv_book_author, 5);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tv_book_desc, 6);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tvWordNum, 7);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.tvOldPrice, 8);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.tvVipPrice, 9);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.tv_open_vip, 10);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tv_book_intro, 11);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.iv_spread, 12);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.view_divider_1, 13);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.adContainer, 14);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.ll_status, 15);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.tv_book_update, 16);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.view_divider_2, 17);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.llFirstChapter, 18);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.tvFirstChapter, 19);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.view_divider_3, 20);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.llSecondChapter, 21);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.tvSecondChapter, 22);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.view_divider_4, 23);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.llMoreChapter, 24);
        sViewsWithIds.put(com.zalratec.hailiangxs.R.id.view_divider_5, 25);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout root;

    public HeaderDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the root slot plus the twenty-five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private HeaderDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parameter order of HeaderDetailBinding's constructor, not in
        // slot order. For example, adContainer's id maps to 14, so bindings[14] is cast to
        // FrameLayout and becomes the first view argument; the next parameter, imgTagFree, maps to
        // 3. The dividers at slots 13, 17, 20, 23 and 25 are passed as plain Views.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[25]
            );
        // Kept in this class's own field, because HeaderDetailBinding declares no root field.
        this.root = (android.widget.RelativeLayout) bindings[0];
        // Drops the root's existing tag so that setRootTag can store this binding on the view;
        // setRootTag receives the constructor parameter, not this field.
        this.root.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass; until it runs, hasPendingBindings returns true.
        invalidateAll();
    }
    /**
     * -1 sets all bits so the binding reads as pending before invalidateAll narrows the value to
     * 1; only zero versus nonzero is ever tested.
     */
    private long mDirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        // Called outside the synchronized block, because the lock only guards the flag.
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
        // No variable is stored for any id, yet every call returns true.
        boolean variableSet = true;
        return variableSet;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and no change is ever
        // reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass; no view property is set here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
