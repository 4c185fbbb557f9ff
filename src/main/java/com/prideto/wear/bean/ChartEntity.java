package com.prideto.wear.bean;

/**
 * One bar of the columnar charts: x label, y value and the rectangle it was last drawn in.
 */
public class ChartEntity {

    /**
     * Edges of the bar as last drawn, start and end x and y; 0 until drawn.
     */
    public float sx, ex, sy, ey;

    private String x;
    private float y;

    public ChartEntity(String x, float y) {
        this.x = x;
        this.y = y;
    }

    public String getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
