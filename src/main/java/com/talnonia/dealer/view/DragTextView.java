/*
 * A floating text view that the user can drag around the screen and that snaps to the nearest left
 * or right edge when released. A touch-down records the raw screen position and makes the
 * background opaque. Each move shifts the view by the raw delta, clamped to the usable screen
 * area, and tells the listener whether that step went down. On release, a drag animates the view
 * to an edge, the listener is told false, and a handler message dims the background again after
 * TIME.
 */
package com.talnonia.dealer.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.talnonia.dealer.utils.ScreenUtils;

/**
 * 可以拖动移动的TextView
 */
public class DragTextView extends TextView implements Handler.Callback {

    /**
     * Message code for the delayed fade; it is removed on touch-down so a fade queued by an
     * earlier release cannot dim the view while it is being dragged.
     */
    private static final int ALPHA_WHAT = 100;
    /**
     * Delay in milliseconds between a release and the background dropping back to alpha 100.
     */
    private static final long TIME = 5000;

    /**
     * True once a move in the current gesture has actually shifted the view; it decides both the
     * edge snap and whether the gesture is handed to TextView.
     */
    private boolean isDrag;
    private boolean isHoldUp;
    /**
     * Raw screen coordinates of the previous touch event, used to turn each move into a delta from
     * the last position rather than from the first touch.
     */
    private int   lastX;
    private int   LastY;
    private int   screenWidth;
    private int   screenWidthHalf;
    private int   screenHeight;
    private int   statusHeight;
    private int   virtualHeight;
    /**
     * Height of a host top bar, subtracted from the lowest y the view may take; 0 until
     * setCustomHeight is called.
     */
    private int   customHeight;
    private Handler        mHandler;
    private IsHoldUpListener mListener;

    public DragTextView(Context context) {
        super(context);
        init();
    }

    public DragTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Screen metrics are read once here, so later size or orientation changes are not reflected in
     * the drag bounds. The background must be non-null, and it starts at alpha 100. The Handler
     * binds to the looper of the thread building the view.
     */
    private void init() {
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        screenWidthHalf = screenWidth / 2;
        screenHeight = ScreenUtils.getScreenHeight(getContext());
        statusHeight = ScreenUtils.getStatusBarHeight(getContext());
        virtualHeight = ScreenUtils.getNavigationBarHeight(getContext());
        customHeight = 0;
        getBackground().setAlpha(100);
        mHandler = new Handler(this);
    }

    /**
     * 设置自定义应用顶部bar高度
     */
    public void setCustomHeight(int height) {
        customHeight = height;
    }

    public void setIsHoldUpListener(IsHoldUpListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                lastX = rawX;
                LastY = rawY;
                getBackground().setAlpha(255);
                if (mHandler.hasMessages(ALPHA_WHAT)) {
                    mHandler.removeMessages(ALPHA_WHAT);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = rawX - lastX;
                int dy = rawY - LastY;
                // A positive dy means this step moved down the screen, which is reported to the
                // listener as true; moves up or sideways only clear the flag and are not reported.
                if (dy > 0) {
                    isHoldUp = true;
                    if (mListener != null) {
                        mListener.onHoldUpListener(true);
                    }
                } else {
                    isHoldUp = false;
                }

                // The inputs are ints, so distance is below 1 only when dx and dy are both 0. A
                // zero-delta move neither starts nor ends a drag.
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                //防误触
                if (distance < 1) {
                    break;
                }
                isDrag = true;
                float x = getX() + dx;
                float y = getY() + dy;
                //检测不能出边界
                x = x < 0 ? 0 : x > screenWidth - getWidth() ? screenWidth - getWidth() : x;
                y = y < 0 ? 0 : y;
                // Lowest allowed top edge: for example screenHeight 1920, status 60, custom 0,
                // navigation 120 and height 100 give at most 1640.
                y = y > screenHeight - statusHeight - customHeight - virtualHeight - getHeight() ? screenHeight - statusHeight - customHeight - virtualHeight - getHeight() : y;
                setX(x);
                setY(y);
                // The last position is advanced only after a real move, because a zero-delta event
                // breaks out above.
                lastX = rawX;
                LastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                if (isDrag) {
                    // The choice of edge uses the finger's raw x, not the view's position: at
                    // screenWidth 1080, a release at rawX 540 or more sends a 200-wide view at x
                    // 300 right by 580 to x 880.
                    setPressed(false);//重置每次拖拽之后的状态,防止setOnclick无效
                    //松手后贴向最近的左右边缘
                    if (rawX >= screenWidthHalf) {
                        animate().setInterpolator(new DecelerateInterpolator())
                                .setDuration(500)
                                .xBy(screenWidth - getWidth() - getX())
                                .start();
                    } else {
                        // The left snap animates the "x" property from its current value to 0 over
                        // the same 500 ms with the same deceleration as the right snap.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.setDuration(500);
                        animator.start();
                    }
                }
                // Every release is reported, so the host gets false even when the drag ended
                // with an upward step.
                if (mListener != null) {
                    mListener.onHoldUpListener(false);
                }
                mHandler.sendEmptyMessageDelayed(ALPHA_WHAT, TIME);
                break;
        }
        // After a drag the event is consumed here instead of going to TextView, so a drag never
        // ends in a click. The down event always reaches super, because isDrag has just been
        // reset.
        return isDrag || super.onTouchEvent(event);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Brings the background back to its resting alpha. Returning false lets the Handler also
        // run its own handleMessage.
        if (msg.what == ALPHA_WHAT) {
            getBackground().setAlpha(100);
        }
        return false;
    }

    public interface IsHoldUpListener {
        void onHoldUpListener(boolean isHoldUp);
    }
}
