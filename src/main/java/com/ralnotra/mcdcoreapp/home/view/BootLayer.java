/*
 * Full-screen guide overlay that dims the screen, cuts a blurred circular hole over a highlighted
 * area and adds one of three guide layouts beside it. The fragment constructor stores the
 * HighlightView, position and listener. It then calls init(), which prepares the clearing paint
 * and asks the HighlightView for the highlight rect relative to the activity's content view.
 * onDraw paints the dim color, clears the circle and adds the guide view chosen by position. Taps
 * inside the rect go to the listener, and other taps go to performClick.
 */
package com.ralnotra.mcdcoreapp.home.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.home.util.HighlightView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Boot High Layer
 */
public class BootLayer extends FrameLayout {
    //高亮矩形框
    private HighlightView mHighlightView;
    //高亮区域四个点坐标
    private RectF rectF;
    private float downX, downY;
    /**
     * Largest finger movement, in pixels, that still lets a down/up pair count as a tap.
     */
    private int touchSlop;
    private Activity mActivity;
    private View anchor;
    private Paint mPaint;
    /**
     * ARGB color filled over the whole layer on every draw.
     */
    public final static int DEFAULT_BACKGROUND_COLOR = 0xB2000000;
    private BootLayerListener mListener;
    private int position;
    /**
     * Set on the first draw that has a rect, so addCustomToLayout runs once even though onDraw
     * repeats.
     */
    private boolean customAdded;

    public BootLayer(Context context, Fragment fragment,
                     HighlightView mHighlightView, int position, BootLayerListener listener) {
        super(context);
        this.mHighlightView = mHighlightView;
        this.position = position;
        this.mActivity = fragment.getActivity();
        this.mListener = listener;
        init();
    }

    /**
     * The layout-inflation constructors skip init(), leaving mPaint, rectF and mActivity null.
     * Such an instance only draws the dim color and routes every tap to performClick.
     */
    public BootLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BootLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // CLEAR makes the circle drawn with this paint erase the dim color, exposing the content
        // beneath.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mPaint.setXfermode(porterDuffXfermode);
        //去掉硬件加速后，才能正确设置BlurForMask
        mPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));
        //关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The fragment must already be attached, since the content view is looked up through its
        // activity.
        anchor = mActivity.findViewById(android.R.id.content);
        rectF = mHighlightView.getRectF(anchor);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //每次onDraw都重新绘制背景，不然背景透明，能看到背后的内容
        canvas.drawColor(DEFAULT_BACKGROUND_COLOR);
        if (rectF != null) {
            canvas.drawCircle(rectF.centerX(), rectF.centerY(), mHighlightView.getRadius(), mPaint);
        }
        // Adds the guide view once, on the first draw that has a highlight rect.
        if (!customAdded && rectF != null) {
            customAdded = true;
            addCustomToLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                float upX = event.getX(), upY = event.getY();
                // Movement under touchSlop on both axes counts as a tap; longer moves do nothing.
                if (Math.abs(upX - downX) < touchSlop && Math.abs(upY - downY) < touchSlop) {
                    if (rectF != null && mListener != null && rectF.contains(upX, upY)) {
                        mListener.onHighLightClick();
                    }else{
                        performClick();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Requires rectF to be non-null, since every case reads it. Padding shifts the inflated guide
     * so it lines up with the highlight: the right padding is the screen width minus rect.right
     * plus a margin, so a width of 1080 and a right edge of 1000 give 85.
     */
    public void addCustomToLayout() {

        switch (position) {
            case 0:
                View view1 = LayoutInflater.from(getContext()).inflate(R.layout.view_guide_1, this, false);
                view1.setPadding(0, (int) rectF.top + 5, getScreenWidth(getContext()) - (int) rectF.right + 5, 0);
                addView(view1);
                break;
            case 1:
                View view2 = LayoutInflater.from(getContext()).inflate(R.layout.view_guide_2, this, false);
                McDTextView iKnow = (McDTextView) view2.findViewById(R.id.i_know);
                iKnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if(mListener != null){
                            mListener.onClickEvent();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                view2.setPadding(0, (int) rectF.top + 25, 0, 0);
                addView(view2);
                break;
            case 2:
                View view3 = LayoutInflater.from(getContext()).inflate(R.layout.view_guide_3, this, false);
                view3.setPadding(0, (int) rectF.top, getScreenWidth(getContext())
                        - (int) rectF.right + 3, 0);
                addView(view3);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the display's full pixel width, not this view's width.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public interface BootLayerListener {
        void onHighLightClick();
        void onClickEvent();
    }
}
