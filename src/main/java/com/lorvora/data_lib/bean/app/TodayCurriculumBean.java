/*
 * Today's course list. Each item has the fields of CollegeIndexTuiJianBean's slideshow item plus
 * curriculumName, description, createTime and learnNum.
 */
package com.lorvora.data_lib.bean.app;

import java.util.List;

/**
 * Reply data of AppService.todayCurriculum (college/curriculum/todayCurriculum).
 */
public class TodayCurriculumBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * A String here, whereas CollegeIndexTuiJianBean's daily-news item holds createTime as a
         * long.
         */
        private String createTime;
        private String curriculumName;
        private String description;
        private String headImage;
        /**
         * Stored as text, so it must be parsed before any sum or comparison.
         */
        private String learnNum;
        private String qywkColumnId;
        private String qywkCurriculumId;
        private String title;
        /**
         * An int that reads 0 when the reply omits it.
         */
        private int type;
        private String url;

        public String getCreateTime() {
            return createTime;
        }

        public String getCurriculumName() {
            return curriculumName;
        }

        public String getDescription() {
            return description;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getLearnNum() {
            return learnNum;
        }

        public String getQywkColumnId() {
            return qywkColumnId;
        }

        public String getQywkCurriculumId() {
            return qywkCurriculumId;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
