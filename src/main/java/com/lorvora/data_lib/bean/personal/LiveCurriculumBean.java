/*
 * Holds one list of course entries, each a head image, an id, a title and a learner count.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of PersonalService.getLiveCurriculum (college/curriculum/getUserLiveCurriculum).
 */
public class LiveCurriculumBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String headImage;
        private String id;
        /**
         * A String, so a count arrives as text and needs parsing before it can be added or
         * compared.
         */
        private String learnNum;
        private String title;

        public String getHeadImage() {
            return headImage;
        }

        public String getId() {
            return id;
        }

        public String getLearnNum() {
            return learnNum;
        }

        public String getTitle() {
            return title;
        }
    }
}
