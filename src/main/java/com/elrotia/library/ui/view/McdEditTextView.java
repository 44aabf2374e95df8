/*
 * Adds a paste bubble to an EditText on MIUI devices, opened by holding a finger on the field. On
 * MIUI, initTouchListener installs a touch listener. On press it schedules a PasteTimerTask after
 * 500 ms, and on release or cancel it cancels that task. A lazily created Handler, on receiving a
 * message, shows the bubble through showPastePopup and clears the timer. showPastePopup reads
 * plain text from the clipboard, filters it by textType, and shows a popup below the field whose
 * click goes to a PasteClickListener. Only the attribute constructors or setTextType install the
 * listener.
 */
package com.elrotia.library.ui.view;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import app.base.core.ui.listener.PasteClickListener;
import app.base.core.ui.listener.PasteTimerTask;

import com.elrotia.library.R;
import com.elrotia.library.utils.ExtendUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;

/**
 * @desc 自定义EditText，在MIUI上按住输入框时弹出粘贴气泡
 */
public class McdEditTextView extends AppCompatEditText {
    public int textType;  //0：剪贴板有文本即弹出粘贴气泡，1：剪贴板为纯数字时弹出，2：剪贴板为6位纯数字时弹出
    /**
     * Holds the pending long-press timer. It is replaced on each press and set to null when
     * cancelled or once the bubble has shown.
     */
    public Timer timer = null;
    public Handler handler = null;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TextType {
    }

    /**
     * Also installs the touch listener, which the single-argument constructor never does. The type
     * itself is read only when the popup is about to show.
     */
    public void setTextType(@TextType int type) {
        this.textType = type;
        initTouchListener();
    }

    public McdEditTextView(Context context) {
        super(context);
    }

    public McdEditTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    public McdEditTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(context, attributeSet);
    }


    /**
     * 获取样式中的声明值
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.McdEditText);
        // With no attribute the type is 0, so any clipboard text qualifies.
        textType = attributes.getInt(R.styleable.McdEditText_text_type, 0);
        attributes.recycle();

        initTouchListener();
    }

    public final void initTouchListener() {
        if (ExtendUtil.isMIUI()) {
            if (handler == null) {
                // Created once per view because of the null check, so repeated setTextType calls
                // keep the same handler.
                handler = new Handler() {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        showPastePopup(McdEditTextView.this);
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                };
            }

            // Returning true consumes every touch, so the EditText's own touch handling does not
            // run. The press branch therefore does focus, keyboard and cursor placement by hand.
            setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) { //手指按下
                    timer = new Timer(); //就开启一个定时任务
                    timer.schedule(new PasteTimerTask(McdEditTextView.this), 500); //设置延时时间

                    // 获取焦点并把光标移到按下的位置
                    requestFocus();
                    ExtendUtil.showSoftInput(getContext(), v);
                    // Maps the touch into layout coordinates by subtracting the total padding and
                    // adding the scroll offset. For example, x = 50 with 16 px left padding and
                    // scrollX 0 gives 34, which getOffsetForHorizontal turns into a character
                    // offset.
                    float x = event.getX();
                    float y = event.getY();
                    x -= getTotalPaddingLeft();
                    y -= getTotalPaddingTop();
                    x += getScrollX();
                    y += getScrollY();
                    Layout layout = getLayout();
                    int line = layout.getLineForVertical((int)y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    Selection.setSelection(getText(), off);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { //手指抬起或事件取消，取消尚未执行的定时任务
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }

                return true;
            });
        }
    }

    /**
     * 显示粘贴气泡
     *
     * @param mcdEditText McdEditText
     */
    public static void showPastePopup(McdEditTextView mcdEditText) {
        String clipboardText = mcdEditText.getClipboardText(mcdEditText.getContext());
        // Null or empty clipboard text shows no bubble.
        if (!TextUtils.isEmpty(clipboardText)) {
            boolean canPasteAll = false;
            //允许粘贴的文本类型
            // 1：仅纯数字，2：仅6位纯数字，其他：任意文本
            switch (mcdEditText.textType) {
                case 1:
                    canPasteAll = ExtendUtil.isAllDigit(clipboardText);
                    break;
                case 2:
                    // "123456" passes this check, while "12345" and "12a456" do not.
                    canPasteAll = ExtendUtil.isAllDigit(clipboardText) && ExtendUtil.isAllDigit(clipboardText) && clipboardText.length() == 6;
                    break;
                default:
                    canPasteAll = true;
                    break;
            }
            if (canPasteAll) {
                final Context context = mcdEditText.getContext();
                PopupWindow popupWindow = null;
                if (context == null) {
                    popupWindow = null;
                } else {
                    popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView tv = new TextView(context);
                    tv.setText(R.string.user_paste);
                    tv.setBackground(context.getResources().getDrawable(R.drawable.lib_bg_top_bottom));
                    tv.setTextSize(12F);
                    tv.setTextColor(Color.WHITE);
                    int tvPaddingHorizontal = ExtendUtil.dip2px(context, 12F);
                    int tvPaddingVertical = ExtendUtil.dip2px(context, 10F);
                    tv.setPadding(tvPaddingHorizontal, tvPaddingVertical, tvPaddingHorizontal, tvPaddingVertical);
                    // The click on the bubble's text is handled by PasteClickListener, which
                    // receives the field, this popup and the context.
                    tv.setOnClickListener(new PasteClickListener(mcdEditText, popupWindow, context, mcdEditText));
                    popupWindow.setContentView(tv);
                    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Focusable and outside-touchable with a transparent background drawable, so a
                    // tap outside dismisses the popup.
                    popupWindow.setFocusable(true);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                if (null != popupWindow) {
                    int offset = ExtendUtil.dip2px(mcdEditText.getContext(), 10F);
                    // Shows the bubble 10 dp below the field's bottom-left corner, then hides the
                    // keyboard that was opened on press.
                    popupWindow.showAsDropDown(mcdEditText, 0, offset);
                    ExtendUtil.hideSoftInput(mcdEditText);
                }
            }
        }
    }

    /**
     * 取剪切板中文本内容
     *
     * @param context Context
     * @return String
     */
    public final String getClipboardText(@NonNull Context context) {
        String result = null;
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only clips with a plain-text MIME type count. The text of the first item is returned, or
        // null when there is no clip or its text is empty.
        if (clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            if (clipboardManager.getPrimaryClip() != null) { //剪贴板内容可能为空
                ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                if (item != null && !TextUtils.isEmpty(item.getText())) {
                    result = item.getText().toString();
                }
            }
        }
        return result;
    }

}
