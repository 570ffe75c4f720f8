/*
 * Concrete binding for detail_main_container. It owns one child binding for the included
 * view_no_net layout and forwards invalidation, pending-binding checks, the lifecycle owner and
 * execution to it. The child is observed as local field 0: a change in it sets dirty bit 0x1,
 * invalidateAll sets bit 0x2, and executeBindings clears both before running the child's bindings.
 * A static ID table plus mapBindings builds the slot array that the constructor unpacks.
 */
package com.zalratec.hailiangxs.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.hailiangxs.R;

public class DetailMainContainerBindingImpl extends DetailMainContainerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are fourteen slots in all; setIncludes places the view_no_net include under the
        // root (slot 0) and gives its binding slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(
            0, new String[]{"view_no_net"},
            new int[]{1}, new int[]{R.layout.view_no_net});
        // The remaining IDs take slots 2 to 13. Some come from a different R class, which matters
        // only for their integer values.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.rvDetail, 2);
        sViewsWithIds.put(R.id.llBottomFun, 3);
        sViewsWithIds.put(R.id.tvJoin, 4);
        sViewsWithIds.put(R.id.tvRead, 5);
        sViewsWithIds.put(R.id.titleLayout, 6);
        sViewsWithIds.put(R.id.alpha_layout, 7);
        sViewsWithIds.put(R.id.top_view, 8);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.layout, 9);
        sViewsWithIds.put(R.id.titleBack, 10);
        sViewsWithIds.put(com.xsy.dedaolisten.R.id.titleView, 11);
        sViewsWithIds.put(R.id.titleHome, 12);
        sViewsWithIds.put(R.id.titleShare, 13);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public DetailMainContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DetailMainContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the included binding, watched through onFieldChange.
        super(bindingComponent, root, 1
            , (RelativeLayout) bindings[7]
            , (RelativeLayout) bindings[9]
            , (ViewNoNetBinding) bindings[1]
            , (LinearLayout) bindings[3]
            , (RecyclerView) bindings[2]
            , (ImageView) bindings[10]
            , (ImageView) bindings[12]
            , (RelativeLayout) bindings[6]
            , (ImageView) bindings[13]
            , (TextView) bindings[11]
            , (View) bindings[8]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        // Registers the child as contained by this binding before the invalidateAll call below
        // forwards to it.
        this.setContainedBinding(noNetBinding);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        // The child is invalidated too, so both layouts rebind on the next pass.
        noNetBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Bindings are pending if either this binding's bits or the child's are set.
        if (noNetBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child follows the same lifecycle owner as this binding.
        noNetBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNoNetBinding((ViewNoNetBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNoNetBinding(ViewNoNetBinding NoNetBinding, int fieldId) {
        switch (fieldId) {
            // 0: every property of the included binding changed
            case 0:
                {
                    // Setting bit 0x1 and returning true lets ViewDataBinding schedule a rebind;
                    // any other field id returns false and changes nothing.
                    synchronized(this) {
                            dirtyFlags |= 0x1L;
                    }
                    return true;
                }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the child runs. A change that arrives during
            // execution therefore sets a bit again and is picked up on a later pass.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(noNetBinding);
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): noNetBinding
        flag 1 (0x2L): null
    flag mapping end*/
}
