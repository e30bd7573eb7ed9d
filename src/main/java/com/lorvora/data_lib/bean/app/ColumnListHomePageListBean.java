package com.lorvora.data_lib.bean.app;

/**
 * Reply data of AppService.getColumnListHomepage (college/getColumnListHomepage).
 */
public class ColumnListHomePageListBean {
}
