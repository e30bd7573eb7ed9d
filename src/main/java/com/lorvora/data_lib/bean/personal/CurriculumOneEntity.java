package com.lorvora.data_lib.bean.personal;

/**
 * One element of the reply list of PersonalService.curriculumOne (college/category/first).
 */
public class CurriculumOneEntity {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
