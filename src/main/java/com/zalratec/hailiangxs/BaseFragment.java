/*
 * Base fragment that inflates its layout once and keeps it, stores the host activity, and runs
 * subclass data hooks. onAttach stores the context as a BaseActivity, and onCreateView inflates
 * getLayoutId() only while rootView is null. onActivityCreated calls initData and then lazyLoad.
 * setUserVisibleHint calls lazyLoad again when the page becomes visible, the view exists and
 * dataLoaded is still false.
 */
package com.zalratec.hailiangxs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.annotation.Nullable;

/**
 * @desc: 基类
 */
public abstract class BaseFragment extends Fragment {

    public BaseActivity activity;

    protected View rootView;
    /**
     * Only the visibility path sets this; once it is true, later visibility hints skip lazyLoad,
     * while onActivityCreated still calls lazyLoad on its own.
     */
    protected boolean dataLoaded; //控制页面多次进入
    boolean visibleFlag;
    public boolean viewCreated = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        com.blankj.utilcode.util.LogUtils.d("======>>>> Fragment onCreate : " + this.getClass().getSimpleName());
        // Inflates only on the first call; later calls return the same View, so widgets and state
        // held in it outlive onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            viewCreated = true;
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        com.blankj.utilcode.util.LogUtils.d("======>>>> Fragment onDestroyView : " + this.getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Without a root view the hint is ignored; dataLoaded limits this path to one lazyLoad per
        // fragment instance.
        if (isVisibleToUser && rootView != null && !dataLoaded) {
            lazyLoad();
            dataLoaded = true;
        }
    }

    protected abstract int getLayoutId();

    protected void lazyLoad() {
    }

    public abstract void initData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        lazyLoad();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }
}
