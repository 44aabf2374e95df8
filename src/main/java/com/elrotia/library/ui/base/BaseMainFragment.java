package com.elrotia.library.ui.base;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * BaseMainFragment
 */
public abstract class BaseMainFragment extends BaseFragment {

    /**
     * 设置参数
     */
    public void setExtraParams( @Nullable Map<String, Object> params) {

    }
}
