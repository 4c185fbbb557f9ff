/*
 * Draws a horizontal battery icon: a stroked outer frame, an inner fill whose length follows a
 * percentage power value and turns red below 20, a cap on the right and, when charging, a charge
 * bitmap. Border color and starting power come from layout attributes. setPower and setCharge
 * store state and call invalidate. onMeasure records the size that every drawing step scales from.
 */
package com.prideto.wear.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prideto.wear.R;

public class BatteryView extends View {
    /**
     * Color of the outer frame and the right-hand cap.
     */
    private int batterstrokeColor;
    // 电量百分比
    private int mPower = 100;
    private int mColor;
    //充电图标画笔
    private Paint mBitmapPaint;
    //充电图标
    private Bitmap bitmap;
    //自定义控件宽高
    private int width;
    /**
     * Size from the last measure pass, refreshed by onMeasure. Every coordinate in
     * drawHorizontalBattery is derived from these two values.
     */
    private int height;


    //是否显示充电图标
    private boolean isCharge;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The defaults are grey for both colors and 0 for power.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Battery);
        mColor = a.getColor(R.styleable.Battery_batteryFillColor, 0xff969696);
        batterstrokeColor = a.getColor(R.styleable.Battery_batteryBorderColor, 0xff969696);
        mPower = a.getInt(R.styleable.Battery_batteryPower, 0);
        // Before the first layout pass the measured size is still 0, so these hold real values
        // only once onMeasure has run.
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        a.recycle();
        initPaint();
    }


    /**
     * 画笔的初始化
     */
    public void initPaint() {
        // 画笔对象的实例化

        mBitmapPaint = new Paint();
        //设置抗据齿
        mBitmapPaint.setAntiAlias(true);

        //进行Bitmap的解码
        bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_charge);


    }

    /**
     * setCharge 设置是否显示充电图标
     *
     * @param isCharge boolean 是/否
     */
    public void setCharge(boolean isCharge) {
        this.isCharge = isCharge;
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHorizontalBattery(canvas);
    }


    /**
     * 绘制横向电池
     */
    private void drawHorizontalBattery(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.STROKE);
        // Frame thickness is one twentieth of the width, and half of it is the inset so the
        // stroke, centred on the rectangle edge, stays inside the view. Example: width 100 and
        // height 50 give stroke 5, inset 2.5 and a frame from (2.5, 2.5) to (92.5, 47.5), leaving
        // the rightmost 5 px for the cap.
        float strokeWidth = width / 20f;

        float margin = strokeWidth / 2;
        paint.setStrokeWidth(strokeWidth);
        //画电池外框线的矩形
        RectF rectF = new RectF(margin, margin, width - strokeWidth - margin, height - margin);
        paint.setColor(batterstrokeColor);
        canvas.drawRect(rectF, paint);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        //电池内部填充块矩形，设置一个最小距离方块边的值

        float fillLeft = strokeWidth + 2;
        // The fill starts 2 px inside the frame stroke, and its length scales with mPower. For
        // width 100 the full length is 81, so 50% ends at 81 * 0.5 + 7 = 47.5. For height 50, top
        // and bottom sit at 7 and 43.
        float fillRight = (width - fillLeft * 2 - strokeWidth) * mPower / 100f + fillLeft;
        float fillTop = strokeWidth + 2;
        float fillBottom = height - fillTop;
        //画电池内部填充块矩形
        RectF rectF2 = new RectF(fillTop, fillLeft, fillRight, fillBottom);
        // Below 20 the fill is red, and from 20 up it is green; the two checks between them cover
        // every value.
        if( mPower<20) {
            paint.setColor(Color.RED);
        }
        if(mPower>=20) {
            paint.setColor(Color.GREEN);
        }
        canvas.drawRect(rectF2, paint);
        //画电池顶部矩形
        RectF rectF3 = new RectF(width - strokeWidth, height * 0.25f, width, height * 0.75f);
        paint.setColor(batterstrokeColor);
        canvas.drawRect(rectF3, paint);
        //绘制充电图标
        if (this.isCharge) {
            // The icon is drawn at its natural size at a fixed offset of 9, 3 px and is not scaled
            // with the view.
            canvas.drawBitmap(bitmap, 9.0f, 3.0f, mBitmapPaint);

        }
    }


    /**
     * 设置当前电量
     */
    public void setPower(int power) {
        mPower = power;
        // A negative power is shown as full, while values above 100 are stored unchanged.
        if (power < 0)
            mPower = 100;
        invalidate();
    }

    public void setColor(int color) {
        this.mColor = color;
        invalidate();
    }

    public int getPower() {
        return mPower;
    }
}
