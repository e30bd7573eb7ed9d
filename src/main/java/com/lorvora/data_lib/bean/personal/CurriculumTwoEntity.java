/*
 * Holds one record of five String fields: an id, two other ids, a name and a description. Each is
 * read back exactly as last set and is null before any set. The class does no lookup or check on
 * qywkCollegeFirstCategoryId; it is just stored text.
 */
package com.lorvora.data_lib.bean.personal;

public class CurriculumTwoEntity {

    private String id;
    private String qywkBrandId;
    private String qywkCollegeFirstCategoryId;
    private String name;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQywkBrandId() {
        return qywkBrandId;
    }

    public void setQywkBrandId(String qywkBrandId) {
        this.qywkBrandId = qywkBrandId;
    }

    public String getQywkCollegeFirstCategoryId() {
        return qywkCollegeFirstCategoryId;
    }

    public void setQywkCollegeFirstCategoryId(String qywkCollegeFirstCategoryId) {
        this.qywkCollegeFirstCategoryId = qywkCollegeFirstCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


}
