/*
 * Fragment counterpart of the React Native host page. It shares the activity's layout and
 * bundle-path rule but finds its views inside the fragment's own root layout. Pull refresh and
 * load-more are both switched off and no refresh listener is set, so the refresh layout only hosts
 * the content.
 */
package com.elrotia.library.rn;

import android.widget.RelativeLayout;

import com.facebook.react.BaseReactFragment;
import com.facebook.react.ReactRootView;
import com.elrotia.library.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.util.MapBuilder;

import java.io.File;

/**
 * RN页面基类
 *
 */
public class McdReactNativeFragment extends BaseReactFragment {

    @Override
    public int getContentLayout() {
        return R.layout.lib_activity_base_rn;
    }

    @Override
    public String getMainComponentName() {
        return mComponentName;
    }

    @Override
    public String getScriptPath() {
        String projectName = mComponentModule;
        return MapBuilder.buildScriptPath(new StringBuilder().append(mComponentModule).append(File.separator), projectName, ".bundle");
    }

    @Override
    public void initContentView() {
        super.initContentView();
        // Lookups go through mRootLayout because a fragment has no findViewById of its own for its
        // content.
        mRlRootView = (RelativeLayout) mRootLayout.findViewById(R.id.rl_root);
        mReactRootView = (ReactRootView) mRootLayout.findViewById(R.id.rrv_root);
        mSrlRoot = (SmartRefreshLayout) mRootLayout.findViewById(R.id.srl_root);

        mSrlRoot.setEnableLoadMore(false);
        mSrlRoot.setEnableRefresh(false);
    }
}
