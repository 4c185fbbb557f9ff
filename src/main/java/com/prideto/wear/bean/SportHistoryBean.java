package com.prideto.wear.bean;

/**
 * One sport session. start is in epoch seconds; type 1 running, 2 walking, 3 riding.
 */
public class SportHistoryBean {

    /**
     * Epoch seconds, so multiply by 1000 for Date or Calendar, e.g. 1600000000 becomes
     * 1600000000000 ms.
     */
    private long start;
    private double distance;
    /**
     * Preformatted text, not a count of seconds.
     */
    private String duration;
    /**
     * Only 1, 2 and 3 have a meaning; other values are not checked here.
     */
    private int type;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
