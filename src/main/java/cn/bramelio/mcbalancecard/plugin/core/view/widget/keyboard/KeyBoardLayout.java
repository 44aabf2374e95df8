/*
 * Builds an on-screen numeric keypad from an inflated layout and keeps the typed text in a string
 * that grows or shrinks as keys are tapped. Every digit key and the delete image route to the same
 * click handler, which edits the string, applies the optional length limit and then reports the
 * new text to one registered listener. The listener and the limit are set separately from
 * construction, and the text can be read or cleared from outside.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.widget.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bramelio.mcbalancecard.plugin.R;

/**
 * 此类用于 代码实现键盘输入 功能。
 *
 */
public class KeyBoardLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Holds the current entry and starts empty; it is changed only by appending a digit, dropping
     * the last character or clearing.
     */
    public String inputContent = "";
    /**
     * A value of zero means no length limit; any other value is the exact length at which the
     * entry counts as complete.
     */
    public int maxInputNum;
    public Button zeroButton, oneButton, twoButton, threeButton, fourButton,
            fiveButton, sixButton, sevenButton, eightButton, nineButton;
    //删除最后一个按钮
    public ImageView deleteImage;

    public InputListener inputListener;

    public KeyBoardLayout(Context context) {
        super(context);
        initView(context);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        // Passing this as the root attaches the keypad layout as children of this view, so the
        // lookups below search the inflated keys.
        View keyboardView = View.inflate(context, R.layout.keyboard_layout, this);
        //初始化键盘
        zeroButton = (Button) keyboardView.findViewById(R.id.btn0);
        oneButton = (Button) keyboardView.findViewById(R.id.btn1);
        twoButton = (Button) keyboardView.findViewById(R.id.btn2);
        threeButton = (Button) keyboardView.findViewById(R.id.btn3);
        fourButton = (Button) keyboardView.findViewById(R.id.btn4);
        fiveButton = (Button) keyboardView.findViewById(R.id.btn5);
        sixButton = (Button) keyboardView.findViewById(R.id.btn6);
        sevenButton = (Button) keyboardView.findViewById(R.id.btn7);
        eightButton = (Button) keyboardView.findViewById(R.id.btn8);
        nineButton = (Button) keyboardView.findViewById(R.id.btn9);
        deleteImage = (ImageView) keyboardView.findViewById(R.id.btnd);
        //设置监听事件
        zeroButton.setOnClickListener(this);
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
    }

    public String getInputContent() {
        return inputContent;
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int vID = v.getId();
        //当删除键被点击时
        if (vID == R.id.btnd) {
            // Deleting from an empty entry is ignored rather than throwing on a negative substring
            // end.
            if (!TextUtils.isEmpty(inputContent) && inputContent.length() > 0) {
                StringBuilder strBuilder = new StringBuilder(inputContent);
                inputContent = strBuilder.substring(0, inputContent.length() - 1);
            }
        }
        //按键限制
        if (maxInputNum != 0 && inputContent.length() == maxInputNum) {
            // Once the entry is full, further taps are dropped without a callback, while delete
            // has already shortened the text above and so carries on.
            return;
        }

        if (vID == R.id.btn0) {
            appendDigit(0);
        } else if (vID == R.id.btn1) {
            appendDigit(1);
        } else if (vID == R.id.btn2) {
            appendDigit(2);
        } else if (vID == R.id.btn3) {
            appendDigit(3);
        } else if (vID == R.id.btn4) {
            appendDigit(4);
        } else if (vID == R.id.btn5) {
            appendDigit(5);
        } else if (vID == R.id.btn6) {
            appendDigit(6);
        } else if (vID == R.id.btn7) {
            appendDigit(7);
        } else if (vID == R.id.btn8) {
            appendDigit(8);
        } else if (vID == R.id.btn9) {
            appendDigit(9);
        }


        //点击键盘事件
        if (inputListener != null) {
            // With a limit of 6, the sixth digit reports true and a seventh tap returns early with
            // no report.
            inputListener.onInputChanged(inputContent, maxInputNum != 0 && inputContent.length() == maxInputNum);
        }
    }

    /**
     * Index n holds the text for digit n, and the final entry is a dot.
     */
    public String[] digits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "."};

    public final void appendDigit(int aNum) {
        // An index outside the array length throws instead of appending.
        inputContent = inputContent + digits[aNum];
    }

    /**
     * Resets the text without notifying the listener.
     */
    public void clearInput() {
        inputContent = "";
    }

    /**
     * Changing the limit does not trim text already typed.
     */
    public void setMaxInputNum(int aMaxInputNum) {
        maxInputNum = aMaxInputNum;
    }

    /**
     * Only one listener is kept, so setting another replaces the previous one.
     */
    public void setOnKeyBoardItemClickListener(InputListener aInputListener) {
        inputListener = aInputListener;
    }

    public interface InputListener {

        /**
         * Receives the whole current text, and completed is true only when a nonzero limit is set
         * and the length equals it.
         */
        void onInputChanged(String input, boolean completed);

    }

}
