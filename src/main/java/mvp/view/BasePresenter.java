/*
 * Base for presenters that keep a model and reach their view only through a weak reference, so
 * attachView must come before getView and detachView drops the link. The lifecycle hooks do
 * nothing unless a subclass overrides them.
 */
package mvp.view;

import app.prefs.PreferenceStore;

import cn.bramelio.mcbalancecard.plugin.core.view.model.BaseModel;

import java.lang.ref.WeakReference;

/**
 * Presenter层基类，泛型 D 为模型，V 为视图
 */
public abstract class BasePresenter<D extends BaseModel, V extends PayView> {

    public D model;
    public WeakReference<V> viewRef;

    public BasePresenter(D model) {
        this.model = model;
    }

    public PreferenceStore getStyle() {
        return PreferenceStore.Holder.INSTANCE;
    }

    /**
     * Throws NullPointerException if attachView was never called or detachView has run, and
     * returns null once the view is collected; hasView checks both cases.
     */
    public V getView() {
        return viewRef.get();
    }

    public boolean hasView() {
        return viewRef != null && viewRef.get() != null;
    }

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView(boolean releaseRes) {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * 生命周期回调，默认为空实现
     */
    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void onRelease() {

    }
}
