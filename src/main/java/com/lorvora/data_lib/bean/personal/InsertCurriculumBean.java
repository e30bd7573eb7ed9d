package com.lorvora.data_lib.bean.personal;

/**
 * Reply data of PersonalService.insertCurriculum (college/curriculum/live/insert).
 */
public class InsertCurriculumBean {

    private String id;

    public String getId() {
        return id;
    }
}
