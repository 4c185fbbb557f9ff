// Replacement for MagicIndicator's TriangularPagerIndicator, written from the app's calls: a base line along the bottom with a small upward triangle under the current title, sliding with the page offset.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class TriangularPagerIndicator extends View implements IPagerIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mLineHeight;
    private final int mTriangleWidth;
    private final int mTriangleHeight;
    private List<Rect> mTitleBounds;
    private int mPosition;
    private float mOffset;

    public TriangularPagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 1);
        mTriangleWidth = UIUtil.dip2px(context, 12);
        mTriangleHeight = UIUtil.dip2px(context, 6);
    }

    public void setLineHeight(int lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        mPaint.setColor(lineColor);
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
        int bottom = getHeight();
        canvas.drawRect(0, bottom - mLineHeight, getWidth(), bottom, mPaint);
        if (mTitleBounds == null || mTitleBounds.isEmpty()) {
            return;
        }
        int position = Math.min(Math.max(mPosition, 0), mTitleBounds.size() - 1);
        Rect current = mTitleBounds.get(position);
        Rect next = mTitleBounds.get(Math.min(position + 1, mTitleBounds.size() - 1));
        float center = current.exactCenterX() + (next.exactCenterX() - current.exactCenterX()) * mOffset;
        float base = bottom - mLineHeight;
        mPath.reset();
        mPath.moveTo(center - mTriangleWidth / 2f, base);
        mPath.lineTo(center + mTriangleWidth / 2f, base);
        mPath.lineTo(center, base - mTriangleHeight);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
