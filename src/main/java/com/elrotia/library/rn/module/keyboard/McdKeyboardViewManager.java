/*
 * Exposes McdKeyboardView to JavaScript as "McdKeyboardView". Each instance is created with its
 * tap listeners wired. The isProvince prop switches the keyboard, and three bubbling events carry
 * taps back.
 */
package com.elrotia.library.rn.module.keyboard;

import androidx.annotation.NonNull;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * MANAGER:MCD_KEYBOARD_VIEW
 */
public class McdKeyboardViewManager extends SimpleViewManager<McdKeyboardView> {

    public static final String REACT_CLASS = "McdKeyboardView";

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Each key is an event name the view passes to receiveEvent, mapped to the JS prop of the
        // same name. The three entries must stay in step with the strings used in McdKeyboardView.
        return MapBuilder.builder().put(
                        "onKeyBoardClick",
                        MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onKeyBoardClick"))
                ).put(
                        "onDeleteClick",
                        MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onDeleteClick"))
                ).put(
                        "onCompleteClick",
                        MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onCompleteClick"))
                )
                .build();
    }

    @NonNull
    @Override
    public McdKeyboardView createViewInstance(@NonNull ThemedReactContext reactContext) {
        McdKeyboardView keyboardView = new McdKeyboardView(reactContext);
        // Without this call the panels have no listeners, and no tap reaches JavaScript.
        keyboardView.setViewListener();
        return keyboardView;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Every update of this prop, the first one included, calls changeKeyBoard. That also posts the
     * per-frame layout callback again.
     */
    @ReactProp(name = "isProvince")
    public void changeKeyBoard(McdKeyboardView keyboardView, boolean isProvince) {
        if (keyboardView != null) {
            keyboardView.changeKeyBoard(isProvince);
        }
    }
}
