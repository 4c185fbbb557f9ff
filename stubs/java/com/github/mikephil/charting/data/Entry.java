// Replacement for MPAndroidChart's Entry, written from the app's calls.
package com.github.mikephil.charting.data;

/** One point of a chart: x, y and an object the app attaches (a timestamp). */
public class Entry {

    private final float x;
    private float y;
    private final Object data;

    public Entry(float x, float y) {
        this(x, y, null);
    }

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Object getData() {
        return data;
    }
}
