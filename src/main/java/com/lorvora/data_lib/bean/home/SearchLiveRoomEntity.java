/*
 * Room search reply made of total and a list of rooms, each with an id, a name, an image,
 * attentionCount and qywkUserId.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

/**
 * Reply data of HomeService.getSearchRoom (college/searchRoom).
 */
public class SearchLiveRoomEntity {

    /**
     * Unlike the countPage field in other beans, this class does not say whether total counts
     * rooms or pages. It reads 0 when absent.
     */
    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * A String, so it must be parsed before arithmetic.
         */
        private String attentionCount;
        private String headImage;
        private String id;
        private String name;
        private String qywkUserId;

        public String getAttentionCount() {
            return attentionCount;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getQywkUserId() {
            return qywkUserId;
        }
    }
}
