/*
 * Pairs one room object with two statistics about yesterday. All three are read-only fields, and
 * the statistics are Strings, so any counting on them needs parsing first.
 */
package com.lorvora.data_lib.bean.app;

/**
 * Reply data of AppService.roomData (college/room).
 */
public class RoomInfoBean {

    /**
     * Null when the reply has no room, so callers check before reading its fields.
     */
    private RoomBean room;
    private String countYesterdayBrowsing;
    private String yesterdayAttention;

    public RoomBean getRoom() {
        return room;
    }

    public String getCountYesterdayBrowsing() {
        return countYesterdayBrowsing;
    }

    public String getYesterdayAttention() {
        return yesterdayAttention;
    }

    /**
     * Room details. Count-like values such as attentionCount are Strings, while gradeStatus and
     * studioAuth are ints that read 0 when absent.
     */
    public static class RoomBean {

        private String attentionCount;
        private String backImage;
        private String grade;
        private int gradeStatus;
        private String headImage;
        private String id;
        private String intro;
        private String name;
        private String qywkUserId;
        /**
         * A String here, unlike the int status fields in other beans of this package, so it is
         * compared as text.
         */
        private String status;
        private int studioAuth;

        public String getAttentionCount() {
            return attentionCount;
        }

        public String getBackImage() {
            return backImage;
        }

        public String getGrade() {
            return grade;
        }

        public int getGradeStatus() {
            return gradeStatus;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public String getName() {
            return name;
        }

        public String getQywkUserId() {
            return qywkUserId;
        }

        public String getStatus() {
            return status;
        }

        public int getStudioAuth() {
            return studioAuth;
        }
    }
}
