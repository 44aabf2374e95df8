/*
 * Turns the KeyboardView into a React Native component. Taps on the number and province panels
 * come back through the listener methods and are sent to JavaScript as events on this view's id.
 * Switching keyboards lays out the children at once and starts a frame callback that does it again
 * every frame, then fires global-layout listeners. The callback is removed on detach or when the
 * window stops being visible. setViewListener must run after construction, or no tap reaches
 * JavaScript.
 */
package com.elrotia.library.rn.module.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.elrotia.library.ui.view.keyboard.KeyboardView;
import com.elrotia.library.ui.view.keyboard.NumberView;
import com.elrotia.library.ui.view.keyboard.ProvinceView;
import com.elrotia.library.utils.ExtendUtil;

/**
 * VIEW:MCD_KEYBOARD_VIEW
 */
public class McdKeyboardView extends KeyboardView implements ProvinceView.ProvinceClickListener, NumberView.NumberClickListener {

    /**
     * 每一帧手动测量并布局子 View，然后重新派发全局布局事件
     */
    public final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            manuallyLayoutChildren(McdKeyboardView.this);
            getViewTreeObserver().dispatchOnGlobalLayout();
            // Posting itself again makes the callback run on every frame until removeFrameCallback
            // is called.
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    /**
     * Every child is measured EXACTLY at the given view's measured size and placed at the top-left
     * corner, so each child fills the view. For example, a 1080×600 keyboard gives every child
     * 1080×600.
     */
    private void manuallyLayoutChildren(View view) {
        for (int i = 0; i< getChildCount(); i++){
            View child = getChildAt(i);
            int msw = View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(),  View.MeasureSpec.EXACTLY);
            int msh = View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(),  View.MeasureSpec.EXACTLY);
            child.measure(msw,msh);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }


    private void setupLayoutHack(View view) {
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    /**
     * Points both panels back at this view, so taps arrive in keyBoardClick, deleteClick and
     * completeClick. The view manager calls this right after construction.
     */
    public void setViewListener(){
        setNumberClickListener(this);
        setProvinceClickListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback ends the self-posting chain. Only the next changeKeyBoard starts
        // it again.
        if (frameCallback != null)   {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A hidden window stops the per-frame layout. It does not restart when the window becomes
        // visible again, only on the next keyboard switch.
        if (visibility != View.VISIBLE) {
            if (frameCallback != null) {
                Choreographer.getInstance().removeFrameCallback(frameCallback);
            }
        }
    }

    @Override
    public void changeKeyBoard(boolean isProvinceBoard) {
        super.changeKeyBoard(isProvinceBoard);
        // 切换键盘后立即布局子 View，并在之后的每一帧继续布局
        setupLayoutHack(this);
        manuallyLayoutChildren(this);
    }

    public McdKeyboardView(@Nullable Context context) {
        super(context);
    }

    public McdKeyboardView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public McdKeyboardView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void keyBoardClick(@NonNull String key) {
        onReceiveNativeEvent("onKeyBoardClick", key);
    }

    @Override
    public void deleteClick() {
        // Delete and complete send an empty data string. Only key taps carry a value, the pressed
        // key.
        onReceiveNativeEvent("onDeleteClick", "");
    }

    @Override
    public void completeClick() {
        onReceiveNativeEvent("onCompleteClick", "");
    }

    public void onReceiveNativeEvent(String method, String data) {
        // A tap within 200 ms of the previous one, as judged by ExtendUtil.isFastDoubleClick, is
        // dropped without an event.
        if (ExtendUtil.isFastDoubleClick(200L)) {
            return;
        }
        WritableMap event = Arguments.createMap();
        event.putString("data", data);
        // The cast needs a view created with a ReactContext, as the manager does with
        // ThemedReactContext. The method name must match a name registered in the manager's
        // bubbling event constants.
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), method, event);
    }
}
