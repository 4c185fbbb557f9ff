package com.prideto.wear.bean;

/**
 * One course row: title, training state and duration.
 */
public class SportClassListBean {

    /**
     * All three are display text set as is; nothing here parses or formats them.
     */
    private String title;
    private String desc;
    private String current;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }
}
