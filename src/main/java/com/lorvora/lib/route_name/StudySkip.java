package com.lorvora.lib.route_name;

/**
 * @Describe 学习相关的跳转等
 */
public class StudySkip {
}
