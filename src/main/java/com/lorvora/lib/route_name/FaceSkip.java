/*
 * Holds the route path string that opens the face recognition page.
 */
package com.lorvora.lib.route_name;

/**
 * @Describe 跳转到人脸识别页
 */
public class FaceSkip {

    public static final String FACE_ACTIVITY = "/face/recognition";

}
