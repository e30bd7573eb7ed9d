package com.lorvora.data_lib.bean.home;

import java.util.List;

/**
 * Reply data of HomeService.getSearchHot (college/getHotSearch).
 */
public class SearchHotBean {

    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
