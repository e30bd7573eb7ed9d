/*
 * Holds a page count and a list of entries, each a head image, a nickname and a money amount, all
 * as Strings.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of PersonalService.getIntimacyList (account/getIntimacyList).
 */
public class GetIntimacyListBean {

    /**
     * An int that stays 0 if never filled, since int fields default to zero.
     */
    private int countPage;
    private List<ListBean> list;

    public int getCountPage() {
        return countPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String headImage;
        private String money;
        private String nickName;

        public String getHeadImage() {
            return headImage;
        }

        public String getMoney() {
            return money;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
