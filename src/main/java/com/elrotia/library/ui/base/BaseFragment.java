/*
 * Base fragment that inflates the subclass layout in onCreateView and runs getIntentData,
 * initContentView and initData, in that order, before returning the view. Progress dialog calls
 * are forwarded to the host activity when it implements ProgressDialogCallback and are otherwise
 * dropped. Lifecycle, hidden-state and visibility callbacks are passed on to the Sensors Analytics
 * FragmentTrackHelper, each after super.
 */
package com.elrotia.library.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ui.ProgressDialogCallback;

/**
 * 基类 Fragment
 */
public abstract class BaseFragment extends Fragment implements ProgressDialogCallback {

    // ContentView
    public View mRootLayout = null;

    @Override
    public void dismissProgressDialog() {
        FragmentActivity activity = getActivity();
        // getActivity is null before attach and after detach, so the call is dropped silently
        // then.
        if (activity != null && activity instanceof ProgressDialogCallback) {
            ((ProgressDialogCallback) activity).dismissProgressDialog();
        }
    }

    /**
     * 获取布局视图
     */
    public abstract int getContentLayout();

    /**
     * 获取Intent数据
     */
    public void getIntentData() {
    }

    /**
     * 初始化ContentView
     */
    public void initContentView() {
        if (mRootLayout == null) {

        }
    }

    /**
     * 初始化Data
     */
    public void initData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is not used as parent, so the layout root's layout_* attributes are
        // dropped. The hooks below run before the view is attached, so getView is still null there
        // and subclasses must use mRootLayout.
        mRootLayout = inflater.inflate(getContentLayout(), null);
        getIntentData();
        initContentView();
        initData();
        return mRootLayout;
    }

    /**
     * 显示对话框
     */
    @Override
    public void showProgressDialog(String message) {
        FragmentActivity activity = getActivity();
        // Hosts that do not implement ProgressDialogCallback never show the dialog.
        if (activity != null && activity instanceof ProgressDialogCallback) {
            ((ProgressDialogCallback) activity).showProgressDialog(message);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracking runs after super so the fragment's hidden state is already updated.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /*
     * Pause
     */
    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    /*
     * Resume
     */
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /*
     * View Created
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the created view and saved state so the tracker can bind to the view.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /*
     * @param isVisibleToUser 设置页面可见
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
