package com.lorvora.data_lib.bean.home;

/**
 * Reply data of HomeService.getClassicle (college/category/findUserSelectedCategory).
 */
public class HotLiveClassicBean {
}
