/*
 * Holds a record of three int ids and a name as plain mutable state, with one getter and setter
 * per field and no validation on set; unset ints read as 0 and an unset name reads as null.
 */
package com.lorvora.data_lib.bean.home;

public class ClassicleBean {

    private int id;
    private int qywkBrandId;
    private int qywkCollegeFirstCategoryId;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQywkBrandId() {
        return qywkBrandId;
    }

    public void setQywkBrandId(int qywkBrandId) {
        this.qywkBrandId = qywkBrandId;
    }

    public int getQywkCollegeFirstCategoryId() {
        return qywkCollegeFirstCategoryId;
    }

    public void setQywkCollegeFirstCategoryId(int qywkCollegeFirstCategoryId) {
        this.qywkCollegeFirstCategoryId = qywkCollegeFirstCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
