/*
 * Two read-only Strings, imageDomain and startPage; either is null if the reply leaves it out.
 */
package com.lorvora.data_lib.bean.app;

/**
 * Reply data of AppService.startPage (auth/login/startPage).
 */
public class StartPageBean {

    private String imageDomain;
    private String startPage;

    public String getImageDomain() {
        return imageDomain;
    }

    public String getStartPage() {
        return startPage;
    }
}
