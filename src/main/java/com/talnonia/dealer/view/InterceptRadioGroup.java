/*
 * A RadioGroup that can take over its children's touches so that the host decides whether a
 * selection change goes ahead. When interception is enabled, each intercepted event is hit-tested
 * against the child buttons. If the touched button differs from the checked one, the listener gets
 * that button's id, and the event is kept from the children.
 */
package com.talnonia.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class InterceptRadioGroup extends RadioGroup {

    /**
     * Id of the last button found under a touch. It keeps its old value when a touch lands on no
     * button, so a miss reports the previous hit again.
     */
    private           int checkId;
    private boolean          isNeedIntercept = false;
    private InterceptListener mListener;

    public InterceptRadioGroup(Context context) {
        super(context);
    }

    public InterceptRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptListener(InterceptListener listener) {
        this.mListener = listener;
    }

    public void isNeedIntercept(boolean isNeedIntercept) {
        this.isNeedIntercept = isNeedIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every child is cast to RadioButton, so while interception is on, any other child type
        // throws ClassCastException.
        if (isNeedIntercept) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                RadioButton rb = (RadioButton) getChildAt(i);
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                int leftBound = rb.getLeft();
                int rightBound = rb.getRight();
                int topBound = rb.getTop();
                int bottomBound = rb.getBottom();
                // Bounds are exclusive, so a touch exactly on a button's edge matches no button.
                if (x < rightBound && x > leftBound && y > topBound && y < bottomBound) {
                    checkId = rb.getId();
                    break;
                }
            }

            //判断需要跳转，触发接口回调
            if (getCheckedRadioButtonId() != checkId && mListener != null) {
                mListener.intercept(true, checkId);
            }
            // Returning true keeps the event from reaching the buttons, so the tap itself does not
            // change the checked button; the host must check it through the listener.
            return true; //拦截
        }
        return super.onInterceptTouchEvent(ev); //向子View传递该事件
    }


    public interface InterceptListener {
        void intercept(boolean isIntercept, int checkId);
    }
}
