/*
 * Shows one flash-sale product as a tappable compound view: an image, a formatted price and a
 * countdown timer. The constructor inflates the layout into this view, finds the child views,
 * attaches a TimeOffClickListener and sizes both images. setViewData stores the SecKill and binds
 * it; afterwards updateCountDown recomputes the remaining seconds from two timestamps and posts an
 * OnCountDownEvent once the count turns negative.
 */
package com.elrotia.mall.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.PriceLibUtils;
import com.elrotia.mall.R;
import com.elrotia.mall.event.OnCountDownEvent;
import com.elrotia.mall.model.SecKill;

import app.ui.widget.TimeOffClickListener;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

public class TimeOffProductView extends RelativeLayout {

    public Context context;
    public McdImage productImage;
    public McdImage virtualImage;
    public TextView priceView;
    public MCTimerView timerView;
    /**
     * Last item bound by setViewData; updateCountDown returns early while it is null.
     */
    public SecKill seckill;

    public TimeOffProductView(Context context) {
        this(context, null);
    }

    public TimeOffProductView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeOffProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(this.context, R.layout.mall_time_off_product, this);
        this.productImage = (McdImage) findViewById(R.id.iv_product_url);
        this.virtualImage = (McdImage) findViewById(R.id.iv_virtual_url);
        this.priceView = (TextView) findViewById(R.id.tv_product_price);
        this.timerView = (MCTimerView) findViewById(R.id.mtv_product_time);
        setOnClickListener(new TimeOffClickListener(this));
        // Both images are given a fixed width and height that ExtendUtil scales.
        setViewSize(productImage, 60, 60);
        setViewSize(virtualImage, 48, 29);
    }

    public final void setViewSize(View view, float w, float h) {
        // The cast means each image's parent in the inflated layout must be a ConstraintLayout,
        // otherwise a ClassCastException is thrown.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = ExtendUtil.getRatioHeight(h);
        layoutParams.width = ExtendUtil.getRatioHeight(w);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 获取倒计时view
     */
    public View getTView () {
        return timerView;
    }

    public void setViewData(SecKill seckill) {
        if (seckill == null)
            return;
        this.seckill = seckill;
        String type = seckill.getType();
        String url = seckill.getUrl();
        // Type "1" shows the virtual image. The product image becomes INVISIBLE and keeps its
        // space, while the virtual image is GONE in the other case.
        boolean isVirtual = "1".equals(type);
        productImage.setVisibility(isVirtual ? INVISIBLE : VISIBLE);
        virtualImage.setVisibility(isVirtual ? VISIBLE : GONE);
        McdImage image = isVirtual ? virtualImage : productImage;
        image.setImageUrl(url);
        this.priceView.setText(PriceLibUtils.getPriceForShow(getContext(), seckill.getPrice(), 10, 13, 0, "", true));
        this.timerView.setTime(seckill.getSecond());
    }

    public void updateCountDown(long time, long time2) {
        BigDecimal countDown;
        if (this.seckill == null || this.seckill.getSecond() == null) {
            return;
        }
        if (this.timerView == null) {
            return;
        }
        // Elapsed milliseconds are divided with integer arithmetic, so partial seconds are
        // dropped. Example: 120 seconds, time 1000 and time2 31500 give 120 - 30 = 90.
        countDown = this.seckill.getSecond().subtract(new BigDecimal((time2 - time) / 1000));
        // Zero is still displayed; the event is posted on every call while the remaining time is
        // negative.
        if (countDown.intValue() >= 0) {
            this.timerView.setTime(countDown);
        } else {
            EventBus.getDefault().post(new OnCountDownEvent());
        }
    }
}
