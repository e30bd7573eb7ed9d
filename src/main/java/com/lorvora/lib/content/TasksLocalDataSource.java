/*
 * Persists small pieces of app state in the Hawk key-value store, mostly through static setter and
 * getter pairs that share a private key string. The state covers login flags, token, profile, VIP
 * fields, search history, the last played voice, the play queue and position, and UI flags. Hawk
 * must be initialised before any method here runs. Getters that read Hawk either pass a default,
 * returned while the key is unset, or pass none and may return null. savePersonalInfo also copies
 * the head image into Constant.user_head, so that in-memory field changes together with the stored
 * profile.
 */
package com.lorvora.lib.content;

import com.orhanobut.hawk.Hawk;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.bean.Music;

import java.util.ArrayList;
import java.util.List;

public class TasksLocalDataSource {

    /**
     * This key, and the keys for First_QY, LastVOICE, LastVOICEPERCENT, the last-voice fields and
     * RECOMMEND_TIME, are non-final. Assigning a new value to any of them would point its getter
     * and setter at a different stored entry.
     */
    private static String SPLASH_VIDEO_PATH = "splash_video_path";

    private static final String POLICY_AGREE = "policy_agree";

    public static void setPolicyAgree(boolean state) {
        Hawk.put(POLICY_AGREE, state);
    }

    /**
     * The cast unboxes Hawk's result; with the false default, this reads false until
     * setPolicyAgree has stored a value.
     */
    public static boolean getPolicyAgree() {
        return (boolean) Hawk.get(POLICY_AGREE,false);
    }

    public static void setSplashVideoPath(String state) {
        Hawk.put(SPLASH_VIDEO_PATH, state);
    }

    public static String getSplashVideoPath() {
        return Hawk.get(SPLASH_VIDEO_PATH, "");
    }

    private static final String LOGIN_STATE = "login_state";

    public static void saveLoginState(boolean state) {
        Hawk.put(LOGIN_STATE, state);
    }

    public static boolean getLoginState() {
        return  Hawk.get(LOGIN_STATE, false);
    }

    //登陆验证标志
    private static final String TOKEN = "token";


    public static void saveToken(String token) {
        Hawk.put(TOKEN, token);
    }

    public static String getToken() {
        return Hawk.get(TOKEN, "");
    }

    //登陆信息
    private  static final String INFO = "INFO";
    public static void setInfo(String info){Hawk.put(INFO, info);};

    public static String getInfo(){return Hawk.get(INFO, "");};


    private static final String HISTORY_LIST = "history_list";



    public static void saveHistorySearch(List<String> historySearch) {
        Hawk.put(HISTORY_LIST, historySearch);
    }

    /**
     * Hawk.get without a default yields null for an unset key, which is replaced here by a fresh
     * empty list so callers can iterate or add without a null check. Persisting a changed list
     * still needs a call to saveHistorySearch.
     */
    public static List<String> getHistorySearch(){
        List<String> list = Hawk.get(HISTORY_LIST);
        if (null == list) {
            return new ArrayList<>();
        }
        return list;
    }





    private static final String PERSONAL_INFO = "personal_info";

    /**
     * customerBean.getUser() is dereferenced before anything is stored, so a bean without a user
     * throws and neither Constant.user_head nor storage changes. On success the in-memory head
     * image is updated first, then the whole bean is persisted.
     */
    public static void savePersonalInfo(CustomerBean customerBean) {
        Constant.user_head = customerBean.getUser().getHeadImage();
        Hawk.put(PERSONAL_INFO, customerBean);
    }

    /**
     * Both branches return the stored value, so the result is null whenever no profile has been
     * saved.
     */
    public static CustomerBean getPersonalInfo() {
        CustomerBean customerBean = Hawk.get(PERSONAL_INFO);
        if (null != customerBean) {
            return customerBean;
        }
        return null;
    }



    private static final String TOURISTID = "tourist_id";

    /**
     * No default is passed, so this returns null until setTouritId has stored an id.
     */
    public static String getTouritId() {
        return Hawk.get(TOURISTID);
    }

    public static void setTouritId(String tourist_id) {
        Hawk.put(TOURISTID, tourist_id);
    }

    private static final String IMAGEDOMAIN = "image_do_main";

    public static String getImageDomain() {
        // Used until setImageDomain stores a value (the splash screen's start page answer): the
        // server root, which ends in a slash so relative image paths can be appended.
        return Hawk.get(IMAGEDOMAIN, ConstantUrl.getServerUrl());
    }

    public static void setImageDomain(String domain) {
        Hawk.put(IMAGEDOMAIN, domain);
    }



    private static final String VIDEODOMAIN = "video_do_main";


    private static final String VIP_STATE = "vip_state";

    public static void setVipState(String state){
        Hawk.put(VIP_STATE,state);
    }
    /**
     * Unlike getVipTime, which defaults to "0", this getter and getVipType return null when
     * nothing has been stored.
     */
    public static String getVipState(){
        return Hawk.get(VIP_STATE);
    }

    private static final String VIP_TIME = "vip_time";
    public static void setVipTime(String time){
        Hawk.put(VIP_TIME,time);
    }
    public static String getVipTime(){
        return Hawk.get(VIP_TIME,"0");
    }

    private static final String VIP_TYPE = "vip_type";
    public static String getVipType(){
        return Hawk.get(VIP_TYPE);
    }
    public static void setVipType(String time){
        Hawk.put(VIP_TYPE,time);
    }

    private static final String MY_STUDY_LAST_TIME = "MyStudyLastTime";
    public static String getMyStudyLastTime(){
        // The default is a single space, not an empty string, so a caller testing for emptiness
        // will not detect an unset value.
        return Hawk.get(MY_STUDY_LAST_TIME," ");
    }
    public static void setMyStudyLastTime(String time){
        Hawk.put(MY_STUDY_LAST_TIME,time);
    }

    private static final String MY_STUDY_DAY_TIME = "MyStudyDayTime";
    /**
     * Defaults to 0; the result is unboxed to int, so the stored value must have been saved as an
     * int through setMyStudyDayTime.
     */
    public static int getMyStudyDayTime(){
        return Hawk.get(MY_STUDY_DAY_TIME,0);
    }
    public static void setMyStudyDayTime(int time){
        Hawk.put(MY_STUDY_DAY_TIME,time);
    }

    private static final String Live_Id = "live_id";
    public static String getLiveId() {
        return  Hawk.get(Live_Id);
    }

    public static void setLiveId(String liveId) {
         Hawk.put(Live_Id, liveId);
    }

    private static String First_QY = "firstQy";
    public static String getFirstQy(){
        return Hawk.get(First_QY,"0");
    }

    public static void setFirstQy(String qy){
        Hawk.put(First_QY,qy);
    }

    private static final String QYWKBRANDID = "qywk_brand_id";
    /**
     * Returns a fixed string and reads nothing from storage.
     */
    public static String getQywkBrandId(){
       return "6";
    }


    private static final String Live_Name = "live_name";
    public static void setLiveName(String name){
        Hawk.put(Live_Name,name);
    }

    private static final String Live_Heade_Image = "live_head_image";
    public static void setLiveHeadeImage(String image){
        Hawk.put(Live_Heade_Image,image);
    }
    public static String getLiveName() {
        return  Hawk.get(Live_Name);
    }
    public static String getLiveHeadeImage() {
        return  Hawk.get(Live_Heade_Image);
    }
    /**
     * Does not read storage; the value comes straight from ConstantUrl on each call.
     */
    public static String getVideoDoman() {
        return ConstantUrl.getVideoUrl();
    }


    private static final String PHONE = "phone";

    public static void setMyPhone(String phone){
        Hawk.put(PHONE,phone);
    }

    public static String  getMyPhone(){
        return Hawk.get(PHONE);
    }

    private static final String MCODE = "mcode";
    public static void setMyCode(String mcode){
        Hawk.put(MCODE,mcode);
    }

    public static String  getMyCode(){
        return Hawk.get(MCODE);
    }

    private static String LastVOICE = "lastVOICE";
    public static String getLastVOICE(){
        return Hawk.get(LastVOICE);
    }

    public static void setLastVOICE(String lastvoice){
         Hawk.put(LastVOICE,lastvoice);
    }

    private static String LastVOICEPERCENT = "lastVOICEPERCENT";
    public static String getLastVOICEPERCENT(){
        return Hawk.get(LastVOICEPERCENT,"0");
    }

    public static void setLastVOICEPERCENT(String voicepercent){
        Hawk.put(LastVOICEPERCENT,voicepercent);
    }

    private static String LastVoiceId = "LastVoiceId";
    private static String LastVoiceName = "LastVoiceName";
    private static String LastVoicePic = "LastVoicePic";

    /**
     * The last voice's id, name and picture are stored under separate keys by separate setters.
     * Nothing here writes them together, so a reader can see a mix from different tracks if only
     * some setters ran.
     */
    public static String getLastVoiceId(){
        return Hawk.get(LastVoiceId);
    }
    public static void setLastVoiceId(String voiceid){
        Hawk.put(LastVoiceId,voiceid);
    }

    public static String getLastVoiceName(){
        return Hawk.get(LastVoiceName);
    }

    public static void setLastVoiceName(String voicename){
        Hawk.put(LastVoiceName,voicename);
    }

    public static String getLastVoicePic(){
        return Hawk.get(LastVoicePic);
    }

    public static void setLastVoicePic(String voicepic){
        Hawk.put(LastVoicePic,voicepic);
    }

    private static String RECOMMEND_TIME = "recommend_time";

    public static String getRecommendTime(){
        return Hawk.get(RECOMMEND_TIME);
    }

    public static void setRecommendTime(String time){
        Hawk.put(RECOMMEND_TIME,time);
    }
    private static final String VOICE_LIST = "voice_list";

    /**
     * The default list is allocated on every call but returned only when nothing is stored under
     * VOICE_LIST.
     */
    public static List<Music> getVoiceList() {
        return Hawk.get(VOICE_LIST, new ArrayList<Music>());
    }

    public static void  setVoiceList(List<Music> list) {
        Hawk.put(VOICE_LIST, list);
    }

    private static final String PLAY_POSITION = "play_position";

    /**
     * The position is stored apart from the voice list, so nothing here keeps it below that list's
     * size. A caller indexing the list with it must check bounds.
     */
    public static  int getPlayPosition() {
        return  (int) Hawk.get(PLAY_POSITION, 0);
    }

    public static void savePlayPosition(int position) {
        Hawk.put(PLAY_POSITION, position);
    }


    private static final String GUIDE_VIEW_SHOW = "GUIDE_VIEW_SHOW";

    public static boolean getGuideViewShow() {
        return (boolean) Hawk.get(GUIDE_VIEW_SHOW, false);
    }

    public static void setGuideViewShow(boolean bool) {
        Hawk.put(GUIDE_VIEW_SHOW, bool);
    }

    private static final String Live_Record_Mode = "record_mode";

    public static int getLiveRecordMode() {
        // Defaults to 1 when no mode has been saved; the cast unboxes the stored value.
        return (int) Hawk.get(Live_Record_Mode, 1);
    }

    public static void setLiveRecordMode(int mode) {
        Hawk.put(Live_Record_Mode, mode);
    }
}
