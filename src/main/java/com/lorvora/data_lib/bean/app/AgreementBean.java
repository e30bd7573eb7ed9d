package com.lorvora.data_lib.bean.app;

/**
 * Reply data of AppService.agreement (app/article/get_user_agreement), LoginService.agreement
 * (/app/article/get_user_agreement), StudyService.agreement (/app/article/get_user_agreement),
 * VipService.agreement (/app/article/get_user_agreement).
 */
public class AgreementBean {
}
