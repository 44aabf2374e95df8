/*
 * Shows a full error screen for lost connectivity: an image, a title, an info line and one button,
 * inflated from order_content_error into this RelativeLayout. Every constructor runs initView,
 * which sets the network-error image, a visible default title and the network-exception message.
 * The setters then let callers swap the image, title, message and title visibility, and show or
 * hide the button.
 */
package com.elrotia.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotia.order.R;

/**
 * 无网络错误页
 */
public class NetworkErrorView extends RelativeLayout {
    
    public ImageView errorImage;
    public TextView titleText;
    public TextView infoText;
    public TextView button;
    
    public NetworkErrorView(Context context) {
        super(context);
        initView();
    }
    
    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public NetworkErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    
    public final void initView() {
        
        // Inflates with this view as the parent, so the layout's children are attached directly to
        // it and the lookups below find them there.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_content_error, this);
        
        this.errorImage = view.findViewById(R.id.iv_error);
        this.titleText = view.findViewById(R.id.tv_error_title);
        this.infoText = view.findViewById(R.id.tv_error_info);
        this.button = view.findViewById(R.id.tv_btn);
        
        this.errorImage.setImageResource(R.drawable.order_bg_network_error);
        this.titleText.setVisibility(View.VISIBLE);
        this.titleText.setText(R.string.order_error_title);
        this.infoText.setText(R.string.network_exception);
        
    }
    
    public void setImage(final int image) {
        this.errorImage.setImageResource(image);
    }
    
    public void setInfo(final String info) {
        this.infoText.setText(info);
    }
    
    /**
     * Routes the listener to the button alone instead of the whole view, so only taps on the
     * button reach it.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.button.setOnClickListener(onClickListener);
    }
    
    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setTitleVisible(int visible) {
        this.titleText.setVisibility(visible);
    }
    
    public void setTitle(final String title) {
        this.titleText.setText(title);
    }
    
    public void showButton() {
        this.button.setVisibility(View.VISIBLE);
    }
    
    public void hideButton() {
        this.button.setVisibility(View.GONE);
    }
}
