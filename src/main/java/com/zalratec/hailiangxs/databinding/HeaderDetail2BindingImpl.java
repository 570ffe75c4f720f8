/*
 * Concrete binding for header_detail2. A static table gives each of the 23 view IDs a slot from 1
 * to 23, and mapBindings fills a 24-entry array from the root view with the root in slot 0. The
 * private constructor then casts each slot into the matching parent field. There are no variables
 * or observed fields, so dirtyFlags is the only state; it is set by invalidateAll, read by
 * hasPendingBindings and cleared by executeBindings, each under the instance lock.
 */
package com.zalratec.hailiangxs.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.hailiangxs.R;

public class HeaderDetail2BindingImpl extends HeaderDetail2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Some IDs come from a different R class; only their integer values matter to the lookup.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_top, 1);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.cardView, 2);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.iv_book_cover, 3);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tv_book_name, 4);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tv_book_author, 5);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tv_book_desc, 6);
        sViewsWithIds.put(R.id.tvReadNum, 7);
        sViewsWithIds.put(R.id.img_open_vip, 8);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.tv_book_intro, 9);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.iv_spread, 10);
        sViewsWithIds.put(R.id.view_divider_1, 11);
        sViewsWithIds.put(R.id.llfun, 12);
        sViewsWithIds.put(R.id.tvjoin2, 13);
        sViewsWithIds.put(R.id.tvRead2, 14);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.adContainer, 15);
        sViewsWithIds.put(R.id.ll_status, 16);
        sViewsWithIds.put(R.id.tv_book_update, 17);
        sViewsWithIds.put(R.id.llMoreChapter, 18);
        sViewsWithIds.put(R.id.view_divider_2, 19);
        sViewsWithIds.put(R.id.llFirstChapter, 20);
        sViewsWithIds.put(R.id.tvFirstChapter, 21);
        sViewsWithIds.put(R.id.llSecondChapter, 22);
        sViewsWithIds.put(R.id.tvSecondChapter, 23);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public HeaderDetail2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the root slot plus the 23 ID slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private HeaderDetail2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: adContainer takes slot 15
        // and ivTop takes slot 1. Adding a view means changing the table, the slot count and this
        // list together.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[15]
            , (CardView) bindings[2]
            , (ImageView) bindings[8]
            , (ImageView) bindings[3]
            , (ImageView) bindings[10]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[20]
            , (LinearLayout) bindings[18]
            , (LinearLayout) bindings[22]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[9]
            , (TextView) bindings[4]
            , (TextView) bindings[17]
            , (TextView) bindings[21]
            , (TextView) bindings[14]
            , (TextView) bindings[7]
            , (TextView) bindings[23]
            , (TextView) bindings[13]
            , (View) bindings[11]
            , (View) bindings[19]
            );
        // Slot 0 is the root RelativeLayout. Its tag is cleared, and setRootTag marks the root for
        // this binding before invalidateAll schedules the first pass.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit stands for the whole invalidation.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored: every id and value is accepted and true is returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so a field change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so executing only clears the pending flags.
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
