package com.lorvora.data_lib.bean;

/**
 * Paging state of a list screen: the page number to send as "pageNum" (starting at 1) and the
 * page size to send as "pageSize". Screens either move to the next page after a non-empty reply
 * (nextPage) or check hasMore against the reply's page count before asking for the next one;
 * refreshing starts again at page 1 (resetNextPage).
 */
public class PageSizeBean {

    private static final int FIRST_PAGE = 1;
    private static final int DEFAULT_PAGE_SIZE = 10;

    private int currPage = FIRST_PAGE;
    private int pageSize = DEFAULT_PAGE_SIZE;

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void nextPage() {
        currPage++;
    }

    public void resetNextPage() {
        currPage = FIRST_PAGE;
    }

    /**
     * Whether a page after the current one exists, given the number of pages the server reported.
     */
    public boolean hasMore(int countPage) {
        return currPage < countPage;
    }
}
