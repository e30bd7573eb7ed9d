package com.lorvora.lib.route_name;

/**
 * @Describe 录制直播
 */
public class RecordSkip {
}
