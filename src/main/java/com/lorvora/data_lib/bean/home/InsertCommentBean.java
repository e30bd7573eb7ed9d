package com.lorvora.data_lib.bean.home;

/**
 * Reply data of HomeService.insertComment (college/curriculum/insertComment).
 */
public class InsertCommentBean {
}
