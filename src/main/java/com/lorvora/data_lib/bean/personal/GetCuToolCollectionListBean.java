/*
 * Holds a total count, a page count and a list of entries, each describing a course with teacher,
 * money and its own count.
 */
package com.lorvora.data_lib.bean.personal;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of PersonalService.getCuToolCollectionList (account/getCuToolCollectionList).
 */
public class GetCuToolCollectionListBean {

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

    /**
     * Serializable, and every field is a String, so a single entry can be serialized on its own;
     * the outer bean is not Serializable.
     */
    public static class ListBean implements Serializable {

        /**
         * A String, unlike the int count on the outer bean; the two are separate fields and
         * nothing ties them together.
         */
        private String count;
        private String createTime;
        private String curriculumName;
        private String headImage;
        private String id;
        private String money;
        private String teacherName;

        public String getCount() {
            return count;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCurriculumName() {
            return curriculumName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public String getTeacherName() {
            return teacherName;
        }
    }
}
