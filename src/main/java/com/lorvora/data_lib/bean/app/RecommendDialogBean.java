/*
 * Pop-up reply reduced to a list of items that each keep only headImage. The list is null if the
 * reply omits it.
 */
package com.lorvora.data_lib.bean.app;

import java.util.List;

/**
 * Reply data of AppService.recommendDialog (college/popup/pushPopup).
 */
public class RecommendDialogBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String headImage;

        public String getHeadImage() {
            return headImage;
        }
    }
}
