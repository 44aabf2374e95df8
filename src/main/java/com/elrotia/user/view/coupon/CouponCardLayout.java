/*
 * Shows a stack of up to three coupon card views with the first card in front at full size; each
 * card behind is 0.9 times the size of the one ahead and sits cardOffset higher. The top card can
 * be dragged vertically. setData rebuilds the children. When expanded is set and no animation
 * runs, onLayout positions them and queues one AnimatorSet per card in pendingAnimations, which
 * startPendingAnimations later plays. CardAnimatorListener and RelayoutRunnable share animating
 * and finishedCount to re-lay out the stack once every set has ended. A downward drag past half a
 * card height fades the top card out; other releases snap it back.
 */
package com.elrotia.user.view.coupon;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.user.model.CouponCardData;

import ui.login.coupon.CouponCardStartListener;
import ui.login.coupon.CouponCardStopListener;

import java.util.ArrayList;
import java.util.List;

public class CouponCardLayout extends ViewGroup {
    public int bottomMargin = ExtendUtil.getRatioHeight(51);// 离屏幕底部边距
    public int cardOffset = ExtendUtil.getRatioHeight(15);// 卡片顶部偏移量
    /**
     * Screen width minus sideMargin, set in the constructor; this is the full-size width that
     * every card's scaled width derives from.
     */
    public int cardWidth;
    public int sideMargin = ExtendUtil.getRatioHeight(40);// 卡券左右两边边距
    public int cardHeight = ExtendUtil.getRatioHeight(165);// 卡片高度

    public boolean animating = false;   // 卡券飞出动画运行中
    public int finishedCount = 0;   // 已结束动画的卡券个数
    public boolean expanded = false;    // 是否处于展开状态
    /**
     * Running top edge during onLayout. It starts from the front card's top and moves up by
     * cardOffset for each card behind, so it only means something inside a layout pass.
     */
    public int currentTop = 0;

    public CouponCardLayout(Context context) {
        this(context, null);
    }

    public CouponCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CouponCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Uses the screen width rather than this view's width, so card sizes are known before the
        // first measure. pendingAnimations must exist before onLayout can add to it.
        cardWidth = ExtendUtil.getScreenWidth(context) - sideMargin;
        pendingAnimations = new ArrayList<>();
    }

    /**
     * 只展示前3张卡片
     */
    public int getMaxShowCount() {
        // Keep this in step with the literal 3 used in setData and onLayout, which do not call
        // this method.
        return 3;
    }

    /**
     * The full list passed to setData. Only the first three are shown, but onTouchEvent checks its
     * full size to decide whether the top card may be dismissed.
     */
    public ArrayList<CouponCardData> cards;

    /**
     * Replaces all children and resets expanded and topCard; topCard is filled again by the next
     * onLayout. cards must not be null because size() is called on it. With 5 cards, size is 3 and
     * views are added for cards 2, 1 and 0. Child 0 is card 2 at 0.81 of full size, and child 2,
     * drawn last and so in front, is card 0 at full size.
     */
    public void setData(ArrayList<CouponCardData> cards) {
        this.cards = cards;
        this.expanded = false;
        removeAllViews();
        topCard = null;
        if (cards.size() > 0) {
            int max = 3;

            int size = cards.size() > max ? max : cards.size();
            // Adds from the smallest back card to the full-size front card. The front card ends up
            // as the last child, which ViewGroup draws on top and onLayout treats as the top card.
            for (int i = size - 1; i >= 0; i--) {
                CouponCardView couponCardView = new CouponCardView(getContext());
                // 按位置计算卡片大小
                int width = (int) (cardWidth * Math.pow(0.9f, i));
                int height = (int) (cardHeight * Math.pow(0.9f, i));
                couponCardView.loadImage(cards.get(i).getBigImage());
                addView(couponCardView, new LayoutParams(width, height));
            }
        }
    }

    /**
     * Raw screen coordinates of the gesture. lastTouchY advances on every move, so each move
     * applies only its own delta.
     */
    public float downY, downX, lastTouchY;

    /**
     * The last child after each layout. It is null after setData until the next onLayout, and
     * while it is null a down event is refused.
     */
    public View topCard;

    /**
     * Lays out children from the last (front) one back to firstIndex, so at most three are
     * positioned. The front card's bottom sits bottomMargin above this view's bottom, and each
     * earlier child's top is cardOffset above the previous one. For example, with height 1000,
     * bottomMargin 51, cardOffset 15 and a front card 165 tall, the front card spans 784 to 949
     * and the next card's top is 769.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        // Only the last three children are laid out. With 5 children firstIndex is 2, and children
        // 0 and 1 keep whatever position they had.
        int firstIndex = childCount > 3 ? childCount - 3 : 0;

        for (int i = childCount - 1; i >= firstIndex; i--) {
            final View child = getChildAt(i);
            // When expanded, the front child gets depth 1, the next 2, and so on. Depth sets each
            // card's start and end scale and its start delay below.
            int zIndex = expanded ? childCount - i : childCount - i - 1;
            // Centres the child in the width left after subtracting sideMargin. With width 1080,
            // sideMargin 40 and a child 936 wide, left is padding plus (1080 - 936 - 40) / 2 = 52.
            int childLeft = getPaddingLeft() + (getMeasuredWidth() - child.getMeasuredWidth() - sideMargin) / 2;
            int childTop = 0;
            int childBottom = 0;

            if (i == childCount - 1) {// 顶部的卡片
                childBottom = getHeight() - bottomMargin;
                childTop = childBottom - child.getMeasuredHeight();
                // When expanded, the front card is raised by cardOffset. The translationY
                // animation that moves it down by cardOffset then ends with its top at the bottom
                // edge minus cardHeight.
                if (expanded) {
                    childTop = childBottom - cardHeight - cardOffset;
                    int childRight = childLeft + child.getMeasuredWidth();
                    childBottom = childTop + child.getMeasuredHeight();
                    child.layout(childLeft, childTop, childRight, childBottom);
                } else {
                    child.layout(childLeft, childTop, child.getMeasuredWidth() + childLeft, childBottom);
                }
                currentTop = childTop;
            } else {
                int childRight = childLeft + child.getMeasuredWidth();
                // Each card behind is placed relative to the running top rather than by its own
                // height, so even a smaller card shows a strip exactly cardOffset tall above the
                // card in front.
                childTop = currentTop - cardOffset;
                childBottom = childTop + child.getMeasuredHeight();

                currentTop = currentTop - cardOffset;
                child.layout(childLeft, childTop, childRight, childBottom);
            }

            // Sets are built only when expanded and not animating. The requestLayout calls made by
            // the scale animation re-enter onLayout while animating is true, so those passes queue
            // nothing new.
            if (expanded && !animating) {
                AnimatorSet set = new AnimatorSet();
                set.addListener(new CardAnimatorListener(this, child, childCount, firstIndex));

                // At depth 2 a card grows from 0.81 to 0.9 of full size, taking the slot of the
                // card ahead while moving down cardOffset; the front card at depth 1 goes from 0.9
                // to full size.
                float lastScale = (float) Math.pow(0.9f, zIndex - 1);
                float transY = cardOffset;
                float scale = (float) Math.pow(0.9f, zIndex);


                final View card = child;

                ObjectAnimator animation1 = ObjectAnimator.ofFloat(child, "translationY", 0, transY);
                ValueAnimator animation2 = ValueAnimator.ofFloat(scale, lastScale);
                // Scales by rewriting LayoutParams and requesting layout each frame instead of
                // using scaleX/scaleY, so measure and layout see the real size.
                animation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        card.getLayoutParams().width = (int) (cardWidth * (Float) animation.getAnimatedValue());
                        card.getLayoutParams().height = (int) (cardHeight * (Float) animation.getAnimatedValue());
                        card.requestLayout();
                    }
                });


                // Staggers the cards by 100 ms per depth step: the front card starts at once, the
                // next after 100 ms, and the back card of three after 200 ms.
                set.setStartDelay((zIndex - 1) * 100);
                set.setDuration(400);

                // Child 0, the rearmost card, also fades in from fully transparent.
                if (i == 0) {
                    ObjectAnimator animation3 = ObjectAnimator.ofFloat(child, "alpha", 0, 1);
                    set.playTogether(animation1, animation2, animation3);
                } else {
                    set.playTogether(animation1, animation2);
                }
                // Sets are only queued here; startPendingAnimations must be called after layout
                // for them to play.
                pendingAnimations.add(set);
            }

            if (i == childCount - 1) {
                topCard = child;
            }
        }

    }

    /**
     * Filled by onLayout and drained by startPendingAnimations.
     */
    public List<AnimatorSet> pendingAnimations;

    /**
     * Posting lets the current layout pass finish queueing before any set starts. Clearing
     * afterwards means each queued set is started once.
     */
    public final void startPendingAnimations() {
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pendingAnimations.size(); i++) {
                    pendingAnimations.get(i).start();
                }
                pendingAnimations.clear();
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // measureChildren uses each child's LayoutParams width and height, set by setData or the
        // scale animation, so every card is measured at exactly that size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Animates the top card's translationY back to 0 over 200 ms. animating stays true meanwhile,
     * which blocks drag moves and release handling. topCard must not be null.
     */
    public final void snapBack() {
        AnimationBuilder viewAnimator = ViewAnimator.animate(topCard);
        viewAnimator.property("translationY",
                new float[]{topCard.getTranslationY(), 0});
        viewAnimator.duration(200);
        viewAnimator.onStart(new AnimationListener.Start() {
            @Override
            public void onStart() {
                animating = true;
            }
        });
        viewAnimator.onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                animating = false;
            }
        });

        viewAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event is claimed only when it lands inside the top card's bounds; otherwise false
        // is returned and the rest of the gesture goes elsewhere.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getRawY();
            this.downY = event.getRawY();
            this.downX = event.getRawX();
            if (topCard != null && downY <= topCard.getBottom() && downY >= topCard.getTop() && downX >= topCard.getLeft() && downX <= topCard.getRight()) {
                return true;
            } else {
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!animating) {
                // Adds the movement since the previous event, so the card follows the finger.
                float delta = event.getRawY() - lastTouchY;
                lastTouchY = event.getRawY();
                topCard.setTranslationY(topCard.getTranslationY() + delta);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!animating) {
                // Any upward net drag snaps back, and a release with zero net movement leaves the
                // card where it is.
                if (event.getRawY() - downY < 0) {
                    snapBack();
                } else if (event.getRawY() - downY > 0) {
                    // Dismissal needs a downward drag of more than half cardHeight; with a
                    // cardHeight of 165 px that is more than 82.5 px. When only one card is in the
                    // list, it always snaps back instead.
                    if (event.getRawY() - downY > cardHeight / 2.0f) {
                        if (cards.size() == 1) {
                            snapBack();
                        } else {
                            AnimationBuilder viewAnimator = ViewAnimator.animate(topCard);
                            viewAnimator.property("alpha", new float[]{1, 0});
                            viewAnimator.duration(200);
                            // The fade-out's start and stop callbacks receive this layout.
                            viewAnimator.onStart(new CouponCardStartListener(this));
                            viewAnimator.onStop(new CouponCardStopListener(this));
                            viewAnimator.start();
                        }
                    } else {
                        snapBack();
                    }
                }
            }
        }
        // All non-down events are consumed, so only the down branch can pass on a gesture.
        return true;
    }
}
