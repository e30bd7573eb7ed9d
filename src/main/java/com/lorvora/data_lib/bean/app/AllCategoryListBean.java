package com.lorvora.data_lib.bean.app;

/**
 * One second-level category in the reply of AppService.allCategory (college/category/all),
 * which is a list of lists of these (one inner list per first-level category).
 */
public class AllCategoryListBean {

    private String secondCategoryId;
    private String secondName;

    public String getSecondCategoryId() {
        return secondCategoryId;
    }

    public String getSecondName() {
        return secondName;
    }
}
