/*
 * Holds one page of entries for display: an image domain string shared by the page, a page count,
 * and a list of ListBean rows. Each row carries a count, a name, an image string, a grade string
 * and two ids. Each class is a mutable holder: setters store values as given and getters return
 * them unchanged, with no checks, parsing or conversion.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

public class InfluenceBean {
    private String imageDomain;
    private int countPage;
    /**
     * Kept by reference: setList stores the caller's list and getList returns that same object, so
     * edits made through either side show in both. It reads null until set.
     */
    private List<ListBean> list;

    public String getImageDomain() {
        return imageDomain;
    }

    public void setImageDomain(String imageDomain) {
        this.imageDomain = imageDomain;
    }

    public int getCountPage() {
        return countPage;
    }

    public void setCountPage(int countPage) {
        this.countPage = countPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Unset int fields here read as 0, which cannot be told apart from a real zero. The String
         * fields read null instead.
         */
        private int effectNum;
        private String introducerName;
        private String introducerImage;
        private String grade;
        private int qywkUserCurriculumId;
        private int introducerId;

        public int getEffectNum() {
            return effectNum;
        }

        public void setEffectNum(int effectNum) {
            this.effectNum = effectNum;
        }

        public String getIntroducerName() {
            return introducerName;
        }

        public void setIntroducerName(String introducerName) {
            this.introducerName = introducerName;
        }

        public String getIntroducerImage() {
            return introducerImage;
        }

        public void setIntroducerImage(String introducerImage) {
            this.introducerImage = introducerImage;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public int getQywkUserCurriculumId() {
            return qywkUserCurriculumId;
        }

        public void setQywkUserCurriculumId(int qywkUserCurriculumId) {
            this.qywkUserCurriculumId = qywkUserCurriculumId;
        }

        public int getIntroducerId() {
            return introducerId;
        }

        public void setIntroducerId(int introducerId) {
            this.introducerId = introducerId;
        }
    }
}
