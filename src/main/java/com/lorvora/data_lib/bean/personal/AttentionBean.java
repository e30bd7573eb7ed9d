/*
 * Attention list reply made of rooms, each with id, qywkUserCollegeRoomId and qywkUserId among
 * other Strings. The class sets none of them, so any field may be null.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of PersonalService.getAttentionList (college/getAttentionList).
 */
public class AttentionBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String grade;
        private String headImage;
        private String id;
        private String name;
        /**
         * A separate value from id above. This class does not say how the two relate, so keep them
         * apart when matching rooms.
         */
        private String qywkUserCollegeRoomId;
        private String qywkUserId;
        private String roomInfo;

        public String getGrade() {
            return grade;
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

        public String getQywkUserCollegeRoomId() {
            return qywkUserCollegeRoomId;
        }

        public String getQywkUserId() {
            return qywkUserId;
        }

        public String getRoomInfo() {
            return roomInfo;
        }
    }
}
