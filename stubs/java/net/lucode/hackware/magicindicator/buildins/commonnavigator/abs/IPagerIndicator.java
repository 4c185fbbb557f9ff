// Replacement for MagicIndicator's IPagerIndicator, written from the app's calls: a view drawn over the titles that follows the page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    /** Title bounds in the indicator's own coordinates, one per title, after layout. */
    void onPositionDataProvide(List<Rect> titleBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
