/*
 * Activity list reply in which each item holds an image and a link, both Strings. The outer list
 * is null when the reply has none.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

/**
 * Reply data of HomeService.getActivity (college/activity/getList).
 */
public class ActivityBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String image;
        private String link;

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }
}
