/*
 * Base for presenters that reach their view only through a weak reference and an alive flag. A
 * view that has been collected, or is marked not alive, yields null.
 */
package com.ralnotra.mcdcoreapp.presenter;

import com.ralnotra.mcdcoreapp.view.BaseView;

import java.lang.ref.WeakReference;

public abstract class  BasePresenter<T extends BaseView> {
    private WeakReference<T> weakReference;
    /**
     * Starts false, so getAliveView returns null until setViewAlive(true) is called.
     */
    private boolean mIsViewAlive;

    public void setView(BaseView view){
        // Only the first view is kept; later calls are ignored while the reference object exists.
        if(weakReference == null)
            weakReference = new WeakReference(view);
    }

    public void setViewAlive(boolean isViewAlive){
        mIsViewAlive = isViewAlive;
    }

    //只有当View存活的时候，Presenter才能操作View
    protected T getAliveView(){
        if(weakReference == null)
            return null;
        return mIsViewAlive ? weakReference.get() : null;
    }
}
