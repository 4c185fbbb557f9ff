// Replacement for MagicIndicator's LinePagerIndicator, written from the app's calls: a line under the current title (title width, or a fixed width in MODE_EXACTLY) that slides with the page offset.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode;
    private float mLineWidth;
    private float mLineHeight;
    private float mYOffset;
    private List<Integer> mColors;
    private List<Rect> mTitleBounds;
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        mTitleBounds = titleBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitleBounds == null || mTitleBounds.isEmpty()) {
            return;
        }
        int position = Math.min(Math.max(mPosition, 0), mTitleBounds.size() - 1);
        Rect current = mTitleBounds.get(position);
        Rect next = mTitleBounds.get(Math.min(position + 1, mTitleBounds.size() - 1));
        float left;
        float right;
        // Every mode except MODE_EXACTLY spans the whole title here; MagicIndicator's
        // MODE_WRAP_CONTENT fits the title's content.
        if (mMode == MODE_EXACTLY) {
            float center = current.exactCenterX() + (next.exactCenterX() - current.exactCenterX()) * mOffset;
            left = center - mLineWidth / 2;
            right = center + mLineWidth / 2;
        } else {
            left = current.left + (next.left - current.left) * mOffset;
            right = current.right + (next.right - current.right) * mOffset;
        }
        if (mColors != null && !mColors.isEmpty()) {
            // The colour switches per position; MagicIndicator blends it with the offset.
            mPaint.setColor(mColors.get(position % mColors.size()));
        }
        float bottom = getHeight() - mYOffset;
        canvas.drawRect(left, bottom - mLineHeight, right, bottom, mPaint);
    }
}
