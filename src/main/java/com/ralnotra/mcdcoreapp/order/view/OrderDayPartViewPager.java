/*
 * Shows day part views in one horizontal row and lets the user swipe between them, keeping the
 * current one centered. Touches reach the children until the finger passes the drag threshold, and
 * after that they come to onTouchEvent. Both paths shift all children by each move delta and feed
 * one shared velocity tracker. On release, a fast fling moves the index by one and the row
 * re-centers on that child.
 */
package com.ralnotra.mcdcoreapp.order.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;

import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.order.adapter.OrderDayPartAdapter;

/**
 * This layout is utilized to provide a sequential layout of all day parts.
 */

public class OrderDayPartViewPager extends FrameLayout
{

    /**
     * Distance in raw pixels, not converted from dp, from the down point past which a gesture
     * counts as a drag and is taken from the children.
     */
    private static final int MIN_DRAG_VALUE = 40;
    /**
     * Fling speed in pixels per second, since VELOCITY_UNIT of 1000 milliseconds is used, needed
     * to change page on release.
     */
    private static final int MIN_VELOCITY=1000;
    private static final int VELOCITY_UNIT=1000;

    private static final int CHILD_ELEMENT_WIDTH = AppCoreUtils.dPToPixels(215);
    private static final int CHILD_ELEMENT_HEIGHT= AppCoreUtils.dPToPixels(230);

    private static final int ELEMENT_SPACING= AppCoreUtils.dPToPixels(15);

    private float mCurrentPosX =0 ;
    private int mCurrentIdx=0;
    private int mPointerID=-1;
    private float dragDifference=0;
    private OrderDayPartAdapter orderDayPartAdapter =null;
    private DayPartViewPageListener pageListener = null;


    private VelocityTracker velocityTracker=null;

    Rect layoutRect = new Rect();


    public OrderDayPartViewPager(Context context) {
        super(context);
    }
    public OrderDayPartViewPager(Context context,AttributeSet attrs) {
        this(context,attrs,0);
    }
    public OrderDayPartViewPager(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
    }


    @Override
    protected void onLayout(boolean b, int left, int top, int right, int bottom) {

        final int count = getChildCount();
        int curWidth=0;
        // Each child is placed right after the previous one at its measured width and a fixed
        // height; for example, widths of 200 give 0-200, 200-400 and 400-600, and translations
        // then shift the whole row.
        if(count > 0){
            getLocalVisibleRect(layoutRect);
            for(int i=0;i<getChildCount();i++)
            {
                final View child = getChildAt(i);
                int childElementWidth=child.getMeasuredWidth();
                child.layout(curWidth, 0, curWidth + childElementWidth, CHILD_ELEMENT_HEIGHT);
                curWidth += childElementWidth;

            }

            updateItemsPosition();
        }
    }


    //On touch
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        initVelocityTracker(ev);
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPointerID=MotionEventCompat.getPointerId(ev, 0);
                mCurrentPosX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                moveView(ev.getX() - mCurrentPosX);
                mCurrentPosX = ev.getX();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragEnd();
                break;

        }

        // Always consumes the event, so the later move and up events of the gesture keep arriving
        // here.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        initVelocityTracker(ev);
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            mPointerID=MotionEventCompat.getPointerId(ev, 0);
            dragDifference= ev.getX();
            mCurrentPosX= ev.getX();
            // Returning false on down lets the children receive it, so taps on a day part still
            // work.
            return  false;
        }else if(ev.getAction()==MotionEvent.ACTION_MOVE){
            moveView(ev.getX()-mCurrentPosX);
            mCurrentPosX= ev.getX();
        }else if(ev.getAction()==MotionEvent.ACTION_UP || ev.getAction()==MotionEvent.ACTION_CANCEL){
            if(getChildCount()>0){
                // A gesture released before the threshold was reached still snaps the row back to
                // the current child.
                updateItemsPosition();
            }
            clearDragValues();
        }
        // Once the finger is more than 40 pixels from the down X, returning true hands the rest of
        // the gesture to onTouchEvent.
        return  isDragged(ev);
    }

    private boolean isDragged(MotionEvent ev){
        // Calculate the distance moved
        final float diff = Math.abs(dragDifference -ev.getX());
        //Check the minimum draggable value.
        // Otherwise normal clicks and single dragging will cause problem
        return diff > MIN_DRAG_VALUE;
    }


    private void initVelocityTracker(MotionEvent ev){
        if(velocityTracker==null){
            // Created lazily for each gesture and recycled in clearDragValues, so each release
            // measures only that gesture's own events.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }
    private  void clearVelocityTracker(){
        if(velocityTracker!=null){
            velocityTracker.recycle();
            velocityTracker=null;
        }
    }
    private void moveView(float delX){
        for(int i=0;i<getChildCount();i++){
            final View child=getChildAt(i);
            if(child.getTranslationX()!=delX){
                child.setTranslationX(child.getTranslationX()+delX);
            }
        }
    }

    private void dragEnd(){
        if(getChildCount()==0){
            return;
        }

        velocityTracker.computeCurrentVelocity(VELOCITY_UNIT);
        float velX = VelocityTrackerCompat.getXVelocity(velocityTracker, mPointerID);
        // The velocity tracker is filled from onInterceptTouchEvent and onTouchEvent.
        if (velX < -MIN_VELOCITY) {
            setCurrentIndex(Math.min(getChildCount() - 1, mCurrentIdx + 1));
        } else if (velX > MIN_VELOCITY){
            setCurrentIndex(Math.max(0, mCurrentIdx - 1));
        }
        updateItemsPosition();
        clearDragValues();
    }

    private void clearDragValues(){
        clearVelocityTracker();
        mPointerID=-1;
        mCurrentPosX=0;
    }


    /**
     * Picks the child whose center is nearest half the visible width, keeping the lower index on
     * ties because the compare is strict, then re-centers on it.
     */
    private void updateIndex(){
        float minDist = Float.MAX_VALUE;
        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            Rect r = new Rect();
            c.getGlobalVisibleRect(r);
            int viewportCenterX = (rect.right - rect.left) >> 1;
            float itemCenterX = r.left + (c.getWidth() >> 1);
            float distFromCenter = Math.abs(viewportCenterX - itemCenterX);
            if (distFromCenter < minDist) {
                minDist = distFromCenter;
                mCurrentIdx =i;
            }
        }
        updateItemsPosition();
    }

    public void updateItemsPosition(){
        View c = getChildAt(mCurrentIdx);
        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        // The same offset goes to every child and moves the current child's center to the viewport
        // center; for example, visible right 1080, child left 200 and width 200 give 540-200-100 =
        // 240, so it shows at 440-640. Needs a child at mCurrentIdx.
        int translateBy = (rect.right >>1) - c.getLeft() - (c.getWidth() >>1);
        for (int i = 0; i < getChildCount(); i++) {
            c = getChildAt(i);
            c.setTranslationX(translateBy);
        }
    }
    public OrderDayPartAdapter getOrderDayPartAdapter() {
        return orderDayPartAdapter;
    }

    public void setOrderDayPartAdapter(OrderDayPartAdapter orderDayPartAdapter) {
        // Resets to the first item without notifying the page listener.
        this.mCurrentIdx = 0;
        this.orderDayPartAdapter = orderDayPartAdapter;
        removeAllViews();
        removeAllViewsInLayout();
        for(int i = 0;i<this.orderDayPartAdapter.getDayPartCount();i++)
        {
            View convertView = this.orderDayPartAdapter.getDayPartView(i);
            // Null views are skipped, so child positions match adapter positions only while none
            // is null.
            if(convertView != null) {
                addView(convertView);
            }
        }
        requestLayout();
    }

    public int getCurrentIndex() {
        return mCurrentIdx;
    }

    public void setCurrentIndex(int mCurrentIdx) {
        // Stores the index and notifies the listener, but neither moves children nor checks
        // bounds; repositioning waits for the next updateItemsPosition.
        this.mCurrentIdx = mCurrentIdx;
        if(pageListener != null)
        {
            pageListener.pageChanged(this.mCurrentIdx);
        }
    }

    public void setPageListener(DayPartViewPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setCurrentIndexFromMenuTypeID(int menuTypeID) {

        // Requires an adapter; selects the first day part with the given menu type ID and leaves
        // the index unchanged if none matches.
        for(int index= 0;index<getOrderDayPartAdapter().getDayPartCount();index++)
        {
            if(getOrderDayPartAdapter().getDayPart(index).getMenuTypeId() ==  menuTypeID)
            {
                setCurrentIndex(index);
                break;
            }
        }
    }

    /**
     * Receives every index set through setCurrentIndex, including flings and menu type lookups.
     */
    public interface DayPartViewPageListener
    {
        void pageChanged(int index);
    }
}
