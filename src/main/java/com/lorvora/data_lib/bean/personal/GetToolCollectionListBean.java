/*
 * Holds a total count, a page count and a list of tool entries; each entry carries names, images,
 * price, money and reward figures, all kept as Strings.
 */
package com.lorvora.data_lib.bean.personal;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of PersonalService.getToolCollectionList (account/getToolCollectionList).
 */
public class GetToolCollectionListBean {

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
     * Serializable, and all twelve fields are Strings, so one entry can be written with Java
     * serialization though the outer bean is not Serializable.
     */
    public static class ListBean implements Serializable {

        /**
         * A String, separate from the int count of the outer bean; nothing here keeps the two in
         * step.
         */
        private String count;
        private String createTime;
        private String curriculumNum;
        private String headImage;
        private String id;
        private String infoImage;
        private String money;
        private String name;
        /**
         * Price, money and rewardMoney are all text; none of them is parsed or compared here, so
         * any sums need parsing first.
         */
        private String price;
        private String rewardCount;
        private String rewardMoney;
        private String style;

        public String getCount() {
            return count;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCurriculumNum() {
            return curriculumNum;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getId() {
            return id;
        }

        public String getInfoImage() {
            return infoImage;
        }

        public String getMoney() {
            return money;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getRewardCount() {
            return rewardCount;
        }

        public String getRewardMoney() {
            return rewardMoney;
        }

        public String getStyle() {
            return style;
        }
    }
}
