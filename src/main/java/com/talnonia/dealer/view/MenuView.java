/*
 * Draws a circular menu of five dot buttons spaced 72 degrees apart, starting at the top, with
 * short arcs between them, a filled centre circle and a title next to each dot. The radius and
 * centre computed in onDraw are stored in fields and reused by onTouchEvent. A touch near any of
 * the six positions calls the matching listener method.
 */
package com.talnonia.dealer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talnonia.dealer.R;

public class MenuView extends View {
    private Paint  mPaint, mCirclePaint, mTxtPaint;
    private int    menuNum     = 5;
    /**
     * 360 / 5 is integer division, exactly 72 degrees per menu slot.
     */
    private float  menuRadian  = 360 / menuNum;
    /**
     * -90 degrees points straight up in canvas coordinates, so slot 0 is the top dot.
     */
    private float  startRadian = -90;
    private float  textSize    = 30;
    private float  radius;
    private float  circleX, circleY;
    private String[]         titles;
    private MenuOnClickListener listener;

    public MenuView(Context context) {
        super(context);
        initRes(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRes(context);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRes(context);
    }

    private void initRes(Context context) {
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(context, R.color.common_top_bar));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(4);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(ContextCompat.getColor(context, R.color.common_top_bar));
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setAntiAlias(true);

        mTxtPaint = new Paint();
        mTxtPaint.setColor(0xffffffff);
        mTxtPaint.setTypeface(Typeface.DEFAULT);
        mTxtPaint.setTextSize(textSize);

    }

    public void setMenuClickListener(MenuOnClickListener listener) {
        this.listener = listener;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float bigCirclePadding = 50;
        // The inner division is integer arithmetic. The padding makes the oval a circle of
        // diameter h/2+100. For example, width 1000 and height 800 give middlePadding 250,
        // topPadding 150, radius 250, centre (500, 400) and oval (250,150)-(750,650).
        float middlePadding = (getWidth() - getHeight() / 2) / 2 - bigCirclePadding;
        float topPadding = (getHeight() / 4) - bigCirclePadding;
        // Simplifies to h/4+50, the oval's radius, so text and touch targets lie on the drawn
        // circle.
        radius = 100 + topPadding;

        circleX = middlePadding + (getWidth() - 2 * middlePadding) / 2;
        circleY = getHeight() / 2;
        RectF oval = new RectF(middlePadding, topPadding, getWidth() - middlePadding, getHeight() - topPadding);

        //绘制弧
        for (int i = 0; i < menuNum; i++) {
            // Each 26-degree arc is centred in its 72-degree slot, starting at -67 + 72i, which
            // puts it midway between two dots.
            canvas.drawArc(oval, startRadian + (menuRadian - 26) / 2 + i * menuRadian, 26, false, mPaint);
        }
        //绘制圆点
        for (int i = 0; i < menuNum; i++) {
            // Every dot is drawn at the top of the circle, and the canvas is then rotated 72
            // degrees about the view centre. Five rotations total 360 degrees, so the canvas is
            // back in its original orientation for the drawing that follows.
            canvas.drawCircle(getWidth() / 2, topPadding, 65, mPaint);
            canvas.drawCircle(getWidth() / 2, topPadding, 55, mCirclePaint);
            canvas.rotate(menuRadian, getWidth() / 2, getHeight() / 2);
        }
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, 110, mCirclePaint);
        //绘制菜单文字，超过两个字时分两行显示
        for (int i = 0; i < menuNum; i++) {
            // titles must be set and hold at least menuNum entries before the first draw. Titles
            // longer than two characters draw chars 0-1 just above the point and at most chars 2-3
            // one text height below, so anything past the fourth character is not drawn.
            if (titles[i].length() > 2) {
                char[] text = titles[i].toCharArray();
                // Text starts textSize left of the point on the circle for slot i, at angle -90 +
                // 72i.
                canvas.drawText(text, 0, 2, circleX + (float) (radius * Math.cos(getRadian(startRadian + menuRadian * i))) - textSize,
                        circleY + (float) (radius * Math.sin(getRadian(startRadian + menuRadian * i))) - 5, mTxtPaint);
                canvas.drawText(text, 2, Math.min(2, text.length - 2), circleX + (float) (radius * Math.cos(getRadian(startRadian + menuRadian * i))) - textSize,
                        circleY + (float) (radius * Math.sin(getRadian(startRadian + menuRadian * i))) + textSize, mTxtPaint);
            } else {
                canvas.drawText(titles[i], circleX + (float) (radius * Math.cos(getRadian(startRadian + menuRadian * i))) - textSize,
                        circleY + (float) (radius * Math.sin(getRadian(startRadian + menuRadian * i))) + 10, mTxtPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Down and every move event are tested, so a finger held or moved inside a target can fire
        // its callback many times. Further moves arrive only if super.onTouchEvent returns true on
        // down, which View does only when the view is clickable.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Each target is a 200x200 square centred on a slot's point. Slots 0 to 4 sit at
                // -90, -18, 54, 126 and 198 degrees, which gives top, right top, right bottom,
                // left bottom and left top. Before the first draw, circleX, circleY and radius are
                // 0.
                if (x > circleX + (float) (radius * Math.cos(getRadian(startRadian))) - 100 &&
                        x < circleX + (float) (radius * Math.cos(getRadian(startRadian))) + 100 &&
                        y > circleY + (float) (radius * Math.sin(getRadian(startRadian))) - 100 &&
                        y < circleY + (float) (radius * Math.sin(getRadian(startRadian))) + 100) {
                    if (listener != null) {
                        listener.centerTopClick();
                    }
                }
                if (x > circleX + (float) (radius * Math.cos(getRadian(startRadian + menuRadian))) - 100 &&
                        x < circleX + (float) (radius * Math.cos(getRadian(startRadian + menuRadian))) + 100 &&
                        y > circleY + (float) (radius * Math.sin(getRadian(startRadian + menuRadian))) - 100 &&
                        y < circleY + (float) (radius * Math.sin(getRadian(startRadian + menuRadian))) + 100) {
                    if (listener != null) {
                        listener.rightTopClick();
                    }
                }
                if (x > circleX + (float) (radius * Math.cos(getRadian(startRadian + menuRadian * 2))) - 100 &&
                        x < circleX + (float) (radius * Math.cos(getRadian(startRadian + menuRadian * 2))) + 100 &&
                        y > circleY + (float) (radius * Math.sin(getRadian(startRadian + menuRadian * 2))) - 100 &&
                        y < circleY + (float) (radius * Math.sin(getRadian(startRadian + menuRadian * 2))) + 100) {
                    if (listener != null) {
                        listener.rightBottomClick();
                    }
                }
                if (x > circleX + (float) (radius * Math.cos(getRadian(startRadian + menuRadian * 3))) - 100 &&
                        x < circleX + (float) (radius * Math.cos(getRadian(startRadian + menuRadian * 3))) + 100 &&
                        y > circleY + (float) (radius * Math.sin(getRadian(startRadian + menuRadian * 3))) - 100 &&
                        y < circleY + (float) (radius * Math.sin(getRadian(startRadian + menuRadian * 3))) + 100) {
                    if (listener != null) {
                        listener.leftBottomClick();
                    }
                }
                if (x > circleX + (float) (radius * Math.cos(getRadian(startRadian + menuRadian * 4))) - 100 &&
                        x < circleX + (float) (radius * Math.cos(getRadian(startRadian + menuRadian * 4))) + 100 &&
                        y > circleY + (float) (radius * Math.sin(getRadian(startRadian + menuRadian * 4))) - 100 &&
                        y < circleY + (float) (radius * Math.sin(getRadian(startRadian + menuRadian * 4))) + 100) {
                    if (listener != null) {
                        listener.leftTopClick();
                    }
                }
                // The centre target uses the same 200-pixel square; squares that overlap can fire
                // more than one callback for the same touch.
                if (x > circleX - 100 && x < circleX + 100 && y > circleY - 100 && y < circleY + 100) {
                    if (listener != null) {
                        listener.CenterClick();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private double getRadian(double degrees) {
        // Degrees to radians: 90 becomes PI/2.
        return (Math.PI / 180) * degrees;
    }

    public interface MenuOnClickListener {
        void centerTopClick();      //中间上面

        void rightTopClick();       //右上

        void rightBottomClick();    //右下

        void leftBottomClick();     //左下

        void leftTopClick();        //左上

        void CenterClick();         //正中

    }
}
