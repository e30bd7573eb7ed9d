package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of PersonalService.getWithDrawList (account/college/getUserWidthdrawRecord).
 */
public class WithDrawBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
    }
}
