package com.prideto.wear.bean;

/**
 * One item of the title bar popup menu: text and drawable resource id.
 */
public class PopupWindowEntity {

    private String text;
    /**
     * Resource id of the drawable, not an image path or a bitmap.
     */
    private int img;

    public PopupWindowEntity(String text, int img) {
        this.text = text;
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public int getImg() {
        return img;
    }
}
