/*
 * Shows an error state inflated from a layout: an image, a title, an info text, and a button shown
 * either as text or as an icon. Every constructor inflates first. The Builder collects content and
 * visibilities, setBuilder copies them onto the children, and the single setters change one child
 * afterwards.
 */
package com.elrotia.library.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotia.library.R;

/**
 * Error View
 */
public class McdErrorView extends RelativeLayout {

    public ImageView imageView;
    public TextView titleView;
    public TextView infoView;
    public TextView buttonTextView;
    public ImageView buttonIconView;

    public McdErrorView(Context context) {
        super(context);
        initView();
    }

    public McdErrorView(Context context, Builder builder) {
        super(context);
        initView();
        setBuilder(builder);
    }

    public McdErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public McdErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化视图，必要的子视图
     */
    public final void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.lib_content_error, this);
        imageView = rootView.findViewById(R.id.iv_error);
        titleView = rootView.findViewById(R.id.tv_error_title);
        infoView = rootView.findViewById(R.id.tv_error_info);
        buttonTextView = rootView.findViewById(R.id.tv_btn);
        buttonIconView = rootView.findViewById(R.id.iv_btn);
        // Forces the title visible whatever the layout declares. A later setBuilder or
        // setTitleVisible may hide it again.
        titleView.setVisibility(VISIBLE);
    }

    /**
     *
     * @param builder Builder对象
     */
    public void setBuilder(Builder builder) {
        // A null builder changes nothing. Texts and drawables are copied only when non-empty or
        // non-null, so otherwise the layout's content remains. The four visibilities are always
        // applied, so the Builder defaults, such as the hidden icon, override the layout.
        if (builder != null) {
            if (!TextUtils.isEmpty(builder.title)) titleView.setText(builder.title);
            if (!TextUtils.isEmpty(builder.info)) infoView.setText(builder.info);
            if (!TextUtils.isEmpty(builder.buttonText)) buttonTextView.setText(builder.buttonText);
            if (builder.buttonIcon != null) buttonIconView.setImageDrawable(builder.buttonIcon);
            if (builder.image != null) imageView.setImageDrawable(builder.image);
            if (builder.buttonClickListener != null) {
                // The same listener goes to both button forms, so whichever one is visible
                // responds.
                buttonTextView.setOnClickListener(builder.buttonClickListener);
                buttonIconView.setOnClickListener(builder.buttonClickListener);
            }
            titleView.setVisibility(builder.titleVisibility);
            infoView.setVisibility(builder.infoVisibility);
            buttonTextView.setVisibility(builder.buttonTextVisibility);
            buttonIconView.setVisibility(builder.buttonIconVisibility);
        }
    }

    /**
     * 设置图片
     * @param resid ResId
     */
    public void setImage(int resid) {
        imageView.setImageResource(resid);
    }

    /**
     * 设置info文本
     * @param info String
     */
    public void setInfo(String info) {
        infoView.setText(info);
    }

    /**
     * 设置点击监听
     * @param l View.OnClickListener
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Only the text button gets the listener, not this view or the icon, so a tap elsewhere on
        // the view does not reach it.
        buttonTextView.setOnClickListener(l);
    }

    /**
     * 设置标题
     * @param title String
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置标题是否可见
     * @param visibility 可见类型
     */
    public void setTitleVisible(int visibility) {
        titleView.setVisibility(visibility);
    }

    /**
     * By default the title, info and button text are visible and the button icon is hidden.
     */
    public static class Builder {
        public Context context;
        public Drawable image;
        public String title;
        public Drawable buttonIcon;
        public String info;
        public String buttonText;
        public View.OnClickListener buttonClickListener;
        public int titleVisibility = VISIBLE;
        public int infoVisibility = VISIBLE;
        public int buttonTextVisibility = VISIBLE;
        public int buttonIconVisibility = GONE;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * setButtonText and setButtonIcon each show their own button form and hide the other, so
         * the one called last decides. A visibility setter called afterwards still overrides both.
         */
        public Builder setButtonText(String text) {
            this.buttonText = text;
            this.buttonTextVisibility = VISIBLE;
            this.buttonIconVisibility = GONE;
            return this;
        }

        public Builder setButtonIcon(Drawable icon) {
            this.buttonIcon = icon;
            this.buttonTextVisibility = GONE;
            this.buttonIconVisibility = VISIBLE;
            return this;
        }

        public Builder setImage(Drawable image) {
            this.image = image;
            return this;
        }

        public Builder setInfo(String info) {
            this.info = info;
            return this;
        }

        public Builder setTitleVisibility(int visibility) {
            this.titleVisibility = visibility;
            return this;
        }

        public Builder setButtonTextVisibility(int visibility) {
            this.buttonTextVisibility = visibility;
            return this;
        }

        public Builder setButtonIconVisibility(int visibility) {
            this.buttonIconVisibility = visibility;
            return this;
        }

        public Builder setButtonClickListener(View.OnClickListener listener) {
            this.buttonClickListener = listener;
            return this;
        }

    }

}
