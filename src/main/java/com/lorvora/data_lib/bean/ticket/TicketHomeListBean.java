/*
 * Holds a list of records, each a site with id, name, cover image, start time and status, all as
 * Strings.
 */
package com.lorvora.data_lib.bean.ticket;

import java.util.List;

/**
 * Reply data of TicketService.getTicketHomeList (onby/api/v1/cms/activitySite/getList).
 */
public class TicketHomeListBean {

    private List<RecordsBean> records;

    /**
     * Returns the list itself, null until filled, so callers must check for null and any change
     * they make shows up here.
     */
    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {

        private String id;
        private String name;
        private String coverImg;
        private String startTime;
        private String status;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStatus() {
            return status;
        }
    }
}
