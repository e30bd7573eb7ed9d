/*
 * Holds a total count, a page count and a list of course entries that carry a checked flag besides
 * their reply fields.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of PersonalService.getCuToolCollectionList2 (account/getCuToolCollectionList).
 */
public class GetCuToolCollectionListSelectBean {

    private int count;
    private int countPage;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public int getCountPage() {
        return countPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String curriculumName;
        private String headImage;
        private String id;
        private String teacherName;
        /**
         * Starts false, since boolean fields default to false; it is the only field of an entry
         * with a setter, so it is the only one outside code can change.
         */
        private boolean checked;

        public String getCurriculumName() {
            return curriculumName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getId() {
            return id;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
