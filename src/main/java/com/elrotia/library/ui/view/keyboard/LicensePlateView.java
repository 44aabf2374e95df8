/*
 * Shows a car plate as a row of character slots and takes input from a custom keyboard in a popup
 * instead of the system input method. Touching a slot sets focusIndex, switches the keyboard
 * between province mode (first slot) and number mode (other slots), shows the popup and highlights
 * that slot. Keys are written into the hidden edit text, whose attached text watcher and key
 * listener receive them. strDigits holds one string per slot and is the source for getEditContent
 * and isLicenseComplete. Delete and complete come back from the keyboard through the two
 * click-listener interfaces.
 */
package com.elrotia.library.ui.view.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.elrotia.library.R;
import com.elrotia.library.ui.view.McdEditTextView;

import app.keyboard.licenseplate.LicensePlateKeyListener;
import app.keyboard.licenseplate.LicensePlateTextWatcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 车牌自定义显示控件
 */
public class LicensePlateView extends FrameLayout implements ProvinceView.ProvinceClickListener, NumberView.NumberClickListener {

    /**
     * Keyboard view used as the content of popupWindow; it calls back into this view for key,
     * delete and complete clicks.
     */
    public KeyboardView keyboardView;

    public PopupWindow popupWindow;

    public Activity activity;

    public LicenseChangeListener listener;

    // 焦点
    public int focusIndex = -1;

    public TextView[] textViews;
    public McdEditTextView editText;

    public boolean useProvinceKeyboard = true;

    /**
     * Number of slots that react to touch and get highlight handling. It is static, so
     * showNewEnergySlot on any instance changes it for every instance.
     */
    public static int plateLength = 7;

    /**
     * Slot view ids in display order; the array index is the slot index used by focusIndex and
     * strDigits. The eighth id is the new energy slot.
     */
    public static final int[] itemIds = {
            R.id.item_code_iv1,
            R.id.item_code_iv2,
            R.id.item_code_iv3,
            R.id.item_code_iv4,
            R.id.item_code_iv5,
            R.id.item_code_iv6,
            R.id.item_code_iv7,
            R.id.item_code_iv8};

    public int textColor = R.color.lib_gray_222;
    public StringBuffer contentBuffer = new StringBuffer();

    /**
     * Per-slot characters, indexed like itemIds. A slot may be null (never set), empty (after
     * clearAll) or a single space (after deleteAtFocus).
     */
    public String[] strDigits = new String[8];

    public LicensePlateView(Context context) {
        this(context, null);
    }

    public LicensePlateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LicensePlateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be an Activity, since its window is used to hide the soft input; any
        // other context throws ClassCastException here.
        activity = (Activity) context;
        textViews = new TextView[8];

        // 初始化View，加载布局文件
        View.inflate(context, R.layout.lib_layout_license_plate_frame, this);

        int length = itemIds.length;
        // Fills all eight slot views, including the hidden eighth one, so later index access up to
        // 7 is valid.
        for (int i = 0; i < length; i++) {
            textViews[i] = findViewById(itemIds[i]);
            textViews[i].setOnTouchListener(touchListener);
        }
        // 监听输入
        editText = findViewById(R.id.item_edittext);
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new LicensePlateTextWatcher(this));
        editText.setOnKeyListener(new LicensePlateKeyListener(this));
        disableSystemKeyboard();
        keyboardView = new KeyboardView(getContext());
        keyboardView.setProvinceClickListener(this);
        keyboardView.setNumberClickListener(this);

        if (popupWindow == null) {
            popupWindow = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // 设置PopupWindow可触摸
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
        }
    }

    /**
     * 禁用系统输入法
     */
    public void disableSystemKeyboard() {
        // Hides the system keyboard for the whole window, then stops the edit text from showing it
        // on focus. On API 21 and up setShowSoftInputOnFocus(false) is called through reflection,
        // on API 11 to 20 setSoftInputShownOnFocus; below that, or when the method is missing, the
        // input type is set to TYPE_NULL. Other reflection failures are only printed.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= 11) {
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 自动切换软键盘
     */
    public void switchKeyboard(boolean provinceMode) {
        // Only calls changeKeyBoard when the requested mode differs from the current one, so
        // repeated touches on the same kind of slot do not rebuild the keyboard.
        if (popupWindow != null && useProvinceKeyboard != provinceMode) {
            useProvinceKeyboard = provinceMode;
            keyboardView.changeKeyBoard(provinceMode);
        }
    }

    /**
     * 点击输入框监听
     */
    public PlateTouchListener touchListener = new PlateTouchListener();

    public class PlateTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On ACTION_DOWN, finds which of the first plateLength slots was touched, focuses it
            // and shows the popup at the bottom if it is hidden. The return value true consumes
            // the event, so the slot views never get their own click handling.
            if (v instanceof TextView) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    TextView view = (TextView) v;
                    view.setFocusable(true);
                    int idResId = view.getId();
                    for (int i = 0; i < plateLength; i++) {
                        if (idResId == itemIds[i]) {
                            focusIndex = i;
                            switchKeyboard(i == 0);
                            if (popupWindow != null && !popupWindow.isShowing()) {
                                popupWindow.showAtLocation(LicensePlateView.this, Gravity.BOTTOM, 0, 0);
                            }
                            setTextViewsBackground(focusIndex);
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * 输入调用该方法
     *
     * @param keyStr 输入key
     */
    private void setEditContent(String keyStr) {
        // Empty keys are dropped; a non-empty key replaces the edit text content, which triggers
        // the text watcher attached in the constructor.
        if (!TextUtils.isEmpty(keyStr)) {
            editText.setText(keyStr);
        }
    }

    @Override
    public void keyBoardClick(@NonNull String inputStr) {
        setEditContent(inputStr);
    }

    @Override
    public void deleteClick() {
        deleteAtFocus();
    }

    @Override
    public void completeClick() {
        // Dismisses the keyboard and clears every highlight (index -1 matches no slot), then
        // reports the current plate and whether it is complete.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        setTextViewsBackground(-1);
        if (listener != null) {
            listener.onLicenseComplete(getEditContent(), isLicenseComplete());
        }
    }

    /**
     * 输入框监听车牌输入完成
     *
     * @return true is complete, false is not
     */
    public final boolean isLicenseComplete() {
        // Spaces left by deletions are stripped before counting. With no eighth character (null,
        // empty or a space) the plate is complete at exactly 7 characters; with one, it needs 8.
        // Example: 6 letters plus a deleted slot " " gives length 6, so false.
        String inputContent = getEditContent().replaceAll(" ", "");
        if (TextUtils.isEmpty(strDigits[7]) || strDigits[7].equals(" ")) {
            return inputContent.length() == 7;
        }
        return inputContent.length() == 8;
    }

    public void clearAll() {
        // Clears all eight slots, not only the first plateLength, and puts focus on slot 0 in
        // province mode. The edit text itself is not touched.
        for (int i = 0; i < textViews.length; i++) {
            strDigits[i] = "";
            textViews[i].setText("");
            textViews[i].setBackgroundResource(R.drawable.lib_license_plate_unselected_view);
        }
        focusIndex = 0;
        switchKeyboard(true);
    }

    /**
     * 设置聚焦视图距离背景
     *
     * @param currentPosition ：当前视图下标
     */
    public void setTextViewsBackground(int currentPosition) {
        // The slot at currentPosition gets the selected drawable (a separate one for slot 7); the
        // rest get unselected ones. For slot 7, an empty or space text gets the new energy
        // placeholder background instead of the unselected one.
        for (int i = 0; i < plateLength; i++) {
            if (i == currentPosition) {
                if (currentPosition == 7) {
                    textViews[i].setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.lib_license_plate_new_energy_selected_view));
                } else {
                    textViews[i].setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.lib_license_plate_selected_view));
                }
            } else {
                if (i < 7) {
                    textViews[i].setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.lib_license_plate_unselected_view));
                } else if (textViews[i].getText().toString().equals("") || textViews[i].getText().toString().equals(" ")) {
                    textViews[i].setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.lib_bg_plate_new_energy));
                } else {
                    textViews[i].setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.lib_license_plate_new_energy_unselected_view));
                }
            }
        }
    }

    /**
     * 获取输入的车牌号
     *
     * @return 车牌号
     */
    public String getEditContent() {
        // Rebuilds the buffer on each call and joins every non-null slot in order, including
        // single spaces left by deleteAtFocus.
        contentBuffer = new StringBuffer();
        for (String str : strDigits) {
            if (null != str) {
                contentBuffer.append(str);
            }
        }
        return contentBuffer.toString();
    }

    /**
     * 自动输入车牌
     *
     * @param license 车牌号
     */
    public void setLicense(String license) {
        // Accepts 1 to 8 characters only; longer or empty input is ignored. After clearAll, each
        // character is fed through the same path as a key press, then all highlights are cleared
        // and the listener receives the given string, not getEditContent().
        if (!TextUtils.isEmpty(license) && license.length() <= 8) {
            clearAll();
            for (int i = 0; i < license.length(); i++) {
                setEditContent(license.charAt(i) + "");
            }
            focusIndex = -1;
            setTextViewsBackground(focusIndex);
            if (listener != null) {
                listener.onLicenseComplete(license, isLicenseComplete());
            }
        }
    }

    public void setListener(LicenseChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 打开新能源车牌输入框
     */
    public boolean showNewEnergySlot() {
        // Makes the eighth slot visible and lets touch handling and highlighting reach it by
        // raising the shared plateLength to 8.
        textViews[7].setVisibility(VISIBLE);
        plateLength = 8;
        return true;
    }

    private static final String EMPTY_SPACE = " ";

    /**
     * 删除多个空格后的当前输入点
     */
    public final void deleteAtFocus() {
        // Nothing happens when no slot is focused (-1 after completion or setLicense).
        if (focusIndex < 0 || focusIndex >= textViews.length) {
            return;
        }
        //调正位置光标
        if ((TextUtils.isEmpty(textViews[focusIndex].getText()) || textViews[focusIndex].getText().equals(EMPTY_SPACE)) && focusIndex > 0) {
            while (TextUtils.isEmpty(textViews[focusIndex].getText()) || textViews[focusIndex].getText() == EMPTY_SPACE) {
                if (focusIndex > 0) {
                    focusIndex--;
                } else {
                    break;
                }
            }
        }

        // A deleted slot holds a single space rather than an empty string, keeping the later slots
        // at their indexes in strDigits.
        textViews[focusIndex].setText(" ");
        strDigits[focusIndex] = EMPTY_SPACE;
        boolean showProvinceKeyboard = (focusIndex == 0);
        switchKeyboard(showProvinceKeyboard);
        setTextViewsBackground(focusIndex);
    }

    /**
     * 车牌号监听器
     */
    public interface LicenseChangeListener {
        void onLicenseComplete(String content, boolean complete);
    }
}
