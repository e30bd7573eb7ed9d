package com.lorvora.data_lib.bean.home;

/**
 * Reply data of HomeService.judgeStatus (college/Messages/judgeStatus).
 */
public class MessagesJudgeStatusBean {

    private int isStart;

    public int getIsStart() {
        return isStart;
    }
}
