package com.prideto.wear.bean;

/**
 * Paging state of a list; pages start at 1.
 */
public class PageInfo {

    public int page = 1;

    public void reset() {
        page = 1;
    }

    public boolean isFirstPage() {
        return page == 1;
    }

    /**
     * No upper bound here; callers decide when the last page is reached.
     */
    public void nextPage() {
        page++;
    }
}
