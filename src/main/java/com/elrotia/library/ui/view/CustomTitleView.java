/*
 * Builds a title bar by reading styled attributes into fields and then inflating a layout into
 * this RelativeLayout and applying those fields to its back, title, right-text and more-icon
 * children. Every constructor ends in initAttributes, which must run before any setter, because
 * the setters act on child views that exist only after inflation. The back area shows an image, a
 * text or both, chosen by backType. On the right, a text button appears only when a text resource
 * is given, and a more icon is toggled separately. Public setters and listener hooks change these
 * children afterwards.
 */
package com.elrotia.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.api.AppConfig;

import com.elrotia.library.R;

public class CustomTitleView extends RelativeLayout {
    public RelativeLayout titleBar;
    public RelativeLayout backLayout;
    public McdImage backImage;
    public TextView backText;
    public TextView titleText;
    public TextView rightText;
    public ImageView moreIcon;

    public Drawable titleBackground;
    public Drawable rightBackground;
    /**
     * Chooses what the back area shows: 1 shows only the text, 2 shows image and text, and any
     * other value shows only the image.
     */
    public int backType;
    public int titleColor;
    public int backTextColor;
    public int rightTextColor;
    /**
     * These resource ids use 0 to mean "not set", and initAttributes then leaves the layout's own
     * text in place.
     */
    public int titleResId;
    public int backTextResId;
    public int rightTextResId;
    public boolean backEnable;
    public boolean showMoreFunction;

    public CustomTitleView(Context context) {
        super(context);
        // With no attributes the title and back text colours default to black as in XML; every
        // other field keeps its Java default, so backType 0 shows only the back image and
        // backEnable false hides the back area.
        titleColor = Color.parseColor("#000000");
        backTextColor = Color.parseColor("#000000");
        initAttributes(null);
    }

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public CustomTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Reads attributes only when a set is passed, so with null the fields keep the values the
     * constructor gave them. Unlike the no-attribute constructor, a missing backEnable attribute
     * in XML counts as true, so the back area shows by default.
     */
    public final void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTitleView);
            titleResId = attributes.getResourceId(R.styleable.CustomTitleView_title, 0);
            titleColor = attributes.getColor(R.styleable.CustomTitleView_titleTextColor, Color.parseColor("#000000"));
            backEnable = attributes.getBoolean(R.styleable.CustomTitleView_backEnable, true);
            backTextResId = attributes.getResourceId(R.styleable.CustomTitleView_backText, 0);
            backTextColor = attributes.getColor(R.styleable.CustomTitleView_backTextColor, Color.parseColor("#000000"));
            titleBackground = attributes.getDrawable(R.styleable.CustomTitleView_backgroundColor);
            backType = attributes.getInt(R.styleable.CustomTitleView_backType, 0);
            rightTextResId = attributes.getResourceId(R.styleable.CustomTitleView_rightFunctionText, 0);
            rightTextColor = attributes.getColor(R.styleable.CustomTitleView_rightFunctionColor, Color.parseColor("#000000"));
            rightBackground = attributes.getDrawable(R.styleable.CustomTitleView_rightFunctionBackground);
            showMoreFunction = attributes.getBoolean(R.styleable.CustomTitleView_showMoreFunction, false);
            attributes.recycle();
        }
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.lib_view_custom_head, this);
        titleBar = rootView.findViewById(R.id.rl_title_bg);
        backLayout = rootView.findViewById(R.id.rl_back);
        backImage = rootView.findViewById(R.id.rhiv_back);
        backText = rootView.findViewById(R.id.tv_back);
        titleText = rootView.findViewById(R.id.tv_title);
        rightText = rootView.findViewById(R.id.tv_right_function);
        moreIcon = rootView.findViewById(R.id.iv_more_function);
        // Adds top padding equal to the height AppConfig.getStatusHeight() reports, keeping the
        // bar's content below the status bar. Left, right and bottom padding are reset to 0.
        titleBar.setPadding(0, AppConfig.getStatusHeight(), 0, 0);
        if (titleBackground != null) titleBar.setBackground(titleBackground);
        // Runs only after backImage has been looked up. Every build starts with the library's back
        // arrow, which callers can replace later.
        setBackImageResource(R.drawable.lib_ic_back);
        backLayout.setVisibility(backEnable ? VISIBLE : GONE);
        switch (backType) {
            case 1:
                backImage.setVisibility(GONE);
                backText.setVisibility(VISIBLE);
                break;
            case 2:
                backImage.setVisibility(VISIBLE);
                backText.setVisibility(VISIBLE);
                break;
            default:
                backImage.setVisibility(VISIBLE);
                backText.setVisibility(GONE);
                break;
        }
        if (backTextResId != 0) backText.setText(backTextResId);
        backText.setTextColor(backTextColor);
        titleText.setTextColor(titleColor);
        if (titleResId != 0) titleText.setText(titleResId);
        moreIcon.setVisibility(showMoreFunction ? VISIBLE : GONE);
        // The right text button appears only when a text resource was given. Otherwise it stays
        // hidden, even if a background or colour was set.
        if (rightTextResId != 0) {
            rightText.setVisibility(VISIBLE);
            rightText.setText(rightTextResId);
            if (rightBackground != null) rightText.setBackground(rightBackground);
            // A colour of exactly 0 (fully transparent) is skipped and the layout's colour stays.
            // The black fallback is non-zero, so it is applied.
            if (rightTextColor != 0) rightText.setTextColor(rightTextColor);
        } else {
            rightText.setVisibility(GONE);
        }
    }

    /**
     * 设置返回键图片资源
     * @param resId ResId
     */
    public void setBackImageResource(int resId) {
        backImage.setImageResource(resId);
    }

    /**
     * 设置返回键显示或隐藏
     * @param visible VISIBLE or GONE
     */
    public void setBackVisible(int visible) {
        backLayout.setVisibility(visible);
    }

    /**
     * 设置右侧more键icon
     * @param drawableId int
     */
    public void setMoreFunctionIcon(int drawableId) {
        // The icon changes only while moreIcon is visible. Call setShowMoreFunction(true) first,
        // or the new drawable is not applied.
        if (moreIcon != null && moreIcon.getVisibility() == VISIBLE) {
            moreIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableId));
        }
    }

    /**
     * 添加back键监听
     * @param listener View.OnClickListener
     */
    public void setOnBackClickListener(View.OnClickListener listener) {
        if (backLayout != null) backLayout.setOnClickListener(listener);
    }

    /**
     * 添加more键监听
     * @param listener View.OnClickListener
     */
    public void setOnMoreClickListener(View.OnClickListener listener) {
        if (moreIcon != null) moreIcon.setOnClickListener(listener);
    }

    /**
     * 添加right键监听
     * @param listener View.OnClickListener
     */
    public void setOnRightClickListener(View.OnClickListener listener) {
        if (rightText != null) rightText.setOnClickListener(listener);
    }

    /**
     * 设置right键的背景
     * @param background Drawable
     */
    public void setRightBackground(Drawable background) {
        if (background != null && rightText != null) rightText.setBackground(background);
    }

    /**
     * 设置right键的textColor
     * @param colorResId int
     */
    public void setRightTextColor(int colorResId) {
        // Expects a colour resource id, not a colour value as the XML attribute does, and resolves
        // it through ContextCompat. A value of 0 leaves the colour unchanged.
        if (colorResId != 0 && rightText != null) rightText.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /**
     * 控制更多按钮的显示隐藏
     * @param isShow boolean
     */
    public void setShowMoreFunction(boolean isShow) {
        if (moreIcon != null) moreIcon.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置标题
     * @param titleStr String
     */
    public void setTitle(String titleStr) {
        if (titleText != null) titleText.setText(titleStr);
    }

    /**
     * 设置标题背景颜色
     * @param titleColor String
     */
    public void setTitleBackground(String titleColor) {
        // Accepts strings such as "#FF0000" or "#80FF0000"; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse. It also replaces any drawable
        // background set from XML.
        if (titleBar != null) titleBar.setBackgroundColor(Color.parseColor(titleColor));
    }
}
