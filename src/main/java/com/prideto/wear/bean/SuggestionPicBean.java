package com.prideto.wear.bean;

/**
 * One picture tile of the feedback form; add marks the "+" tile.
 */
public class SuggestionPicBean {

    private int id;
    /**
     * True for the "+" tile; such a tile need not carry an imgPath, so check this first.
     */
    private boolean add;
    private String imgPath;
    private boolean net;

    public void setId(int id) {
        this.id = id;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setNet(boolean net) {
        this.net = net;
    }
}
