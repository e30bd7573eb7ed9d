package com.lorvora.data_lib.bean.app;

/**
 * Reply data of AppService.getTouristId (college/getId).
 */
public class TouristBean {

    private String id;

    public String getId() {
        return id;
    }
}
