/*
 * Models the recommendation reply as four independent sections, each a nested class: daily
 * courses, a slideshow, daily news and one live course. Three sections wrap a list of items, while
 * the live section is a single object. Each item class has its own name (ListBean, ListBeanX,
 * ListBeanXX) and its own set of fields, so one item type cannot stand in for another. No field is
 * assigned here, so an absent section reads as null.
 */
package com.lorvora.data_lib.bean.app;

import java.util.List;

/**
 * Reply data of AppService.getCollegeIndexTuiJian (college/getCollegeIndexTuiJianExt).
 */
public class CollegeIndexTuiJianBean {

    /**
     * Any of the four sections may be null when the reply omits it, so callers check before
     * calling getList.
     */
    private DailyCurrBean dailyCurr;
    private SlideShowBean slideShow;
    private DailyNowsBean dailyNows;
    private LiveCurriculumBean liveCurriculum;

    public DailyCurrBean getDailyCurr() {
        return dailyCurr;
    }

    public SlideShowBean getSlideShow() {
        return slideShow;
    }

    public DailyNowsBean getDailyNows() {
        return dailyNows;
    }

    public LiveCurriculumBean getLiveCurriculum() {
        return liveCurriculum;
    }

    public static class DailyCurrBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Daily-course item made of four Strings. The course id is held in qywkCurriculumId rather
         * than in an id field.
         */
        public static class ListBean {

            private String curriculumName;
            private String description;
            private String headImage;
            private String qywkCurriculumId;

            public String getCurriculumName() {
                return curriculumName;
            }

            public String getDescription() {
                return description;
            }

            public String getHeadImage() {
                return headImage;
            }

            public String getQywkCurriculumId() {
                return qywkCurriculumId;
            }
        }
    }

    public static class SlideShowBean {

        private List<ListBeanX> list;

        public List<ListBeanX> getList() {
            return list;
        }

        /**
         * Slideshow item that carries a column id, a course id, a url and an int type together.
         * This class does not tie type to which of the others is set.
         */
        public static class ListBeanX {

            private String headImage;
            private String qywkColumnId;
            private String qywkCurriculumId;
            private String title;
            private int type;
            private String url;

            public String getHeadImage() {
                return headImage;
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

    public static class DailyNowsBean {

        private List<ListBeanXX> list;

        public List<ListBeanXX> getList() {
            return list;
        }

        /**
         * Daily-news item with the same fields as the daily-course item, plus createTime.
         */
        public static class ListBeanXX {

            /**
             * createTime is a long here but a String in CollegeIndexDataListBean.ListBean and
             * TodayCurriculumBean.ListBean, so values from them cannot be compared without
             * conversion.
             */
            private long createTime;
            private String curriculumName;
            private String description;
            private String headImage;
            private String qywkCurriculumId;

            public long getCreateTime() {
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

            public String getQywkCurriculumId() {
                return qywkCurriculumId;
            }
        }
    }

    /**
     * Live course section: a single object rather than a list, with its own id plus a qywkUserId.
     */
    public static class LiveCurriculumBean {

        private String copywriting;
        private String firstImage;
        private String id;
        private String qywkUserId;
        /**
         * startTime is a String, so ordering or formatting it needs parsing first.
         */
        private String startTime;
        private String title;

        public String getCopywriting() {
            return copywriting;
        }

        public String getFirstImage() {
            return firstImage;
        }

        public String getId() {
            return id;
        }

        public String getQywkUserId() {
            return qywkUserId;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getTitle() {
            return title;
        }
    }
}
