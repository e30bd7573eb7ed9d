/*
 * Read-only page of events filled from a reply: a page count and a list of entries, each with an
 * image, a link and a title as strings.
 */
package com.lorvora.data_lib.bean.vip;

import java.util.List;

/**
 * Reply data of VipService.getVIPList (college/activity/getVIPList).
 */
public class VipEventListEntity {

    /**
     * Stays 0 when the reply omits it.
     */
    private int countPage;
    private List<ListBean> list;

    public int getCountPage() {
        return countPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String image;
        private String link;
        private String title;

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }
    }
}
