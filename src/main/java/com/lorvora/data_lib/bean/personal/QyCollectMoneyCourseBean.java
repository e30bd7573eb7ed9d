package com.lorvora.data_lib.bean.personal;

/**
 * Reply data of PersonalService.insertCurriculumToolCollection
 * (account/insertCurriculumToolCollection).
 */
public class QyCollectMoneyCourseBean {
}
