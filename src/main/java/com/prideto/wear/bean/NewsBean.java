package com.prideto.wear.bean;

import java.util.Date;

/**
 * One system notice from the notice list (parsed by Gson).
 */
public class NewsBean {

    /**
     * No setters: Gson fills these fields by reflection, so names must match the JSON keys.
     */
    private int id;
    private String title;
    private String content;
    private Date createTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
