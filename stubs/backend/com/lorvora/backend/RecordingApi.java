// Stand-in for the app's backend, which can't be had: a lecturer recording a lesson and running a
// live lesson (module_personal): the messages of a recorded lesson as the lecturer pages them
// (by startId; the listener's paging is HomeLessonApi's), posting and deleting them, uploads of
// voice, video and live-room files (kept in the Store and served back below /voice/ by
// LessonFiles, /video/ by Backend's FileServer and /oss/ here), the lecturer's reply to a comment
// and picking it for the lesson or its column, creating a live lesson and whether it is live. The
// live room itself talks over LiveSocket.
//
// Uploads of voice and live-room files must carry the upload token of the setting "uploadToken"
// (the app's R.string.upload_token).
//
// Tables (field names are the beans' / the requests' names; times in milliseconds):
//   curriculums         as PersonalRoomApi keeps them: id, qywkUserId (lecturer),
//                       qywkUserCollegeRoomId, qywkColumnId, title, headImage, status ("3" draft,
//                       "5" live), and for a live lesson curriculumnType, limitedTime, studioStatus
//                       (1 live now, 2 over), createTime
//   curriculumMessages  a recorded lesson's messages: id, qywkCurriculumId, qywkUserId,
//                       qywkUserName, userHeadImage, qywkCurriculumUserTypeId, message,
//                       messageType (1 text, 2 image, 3 voice, 4 video), messageTime (s), createTime
//   comments            as HomeLessonApi keeps them, and lecturerReply, courseDisplay ("2" picked
//                       for the lesson), columnEvaluation ("2" picked for the column)
//   columns, rooms      as PersonalRoomApi keeps them
//
// The lesson itself (details, saving a named draft, the PPT, inviting a guest) and the lecturer's
// columns are PersonalRoomApi's; the comment list, deleting a comment, the rewards and the live
// room's message list are HomeLessonApi's, which the lecturer's screens ask as the listener's do.
package com.lorvora.backend;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class RecordingApi implements Router.Routes {

    private final Store store;
    private final Path dataDir;

    public RecordingApi(Store store, Path dataDir) {
        this.store = store;
        this.dataDir = dataDir;
    }

    @Override
    public void register(Router router) {
        // The lecturer pages by startId; any other asker (a listener, by id) gets the route before.
        String messages = "/api/college/curriculum/selectMessage";
        Router.Route listeners = router.route("POST", messages);
        router.post(messages, request -> request.str("startId") != null || listeners == null
                ? selectMessage(request) : listeners.handle(request));
        router.post("/api/college/curriculum/insertMessage", this::insertMessage);
        router.post("/api/college/curriculum/deleteMessage", this::deleteMessage);
        router.post("/api/upload/audios", this::uploadAudio);
        router.post("/api/upload/video", this::uploadVideo);
        router.post("/api/studio/upload2OSS", this::uploadToRoom);
        router.post("/api/college/curriculum/updateComment", this::updateComment);
        router.post("/api/college/curriculum/live/insert", this::insertLive);
        router.post("/api/college/getStudioStatus", this::studioStatus);
        router.prefix("/oss/", new FileServer(store, dataDir, "oss"));
    }

    // ---- the messages of a recorded lesson ----

    /**
     * Body {userId, tokenId, qywkCurriculumId, startId, pageSize}; answers SelectMessageBean
     * {imageDomain, messageCount, messageList}: the newest pageSize messages older than startId
     * ("-1": the newest of all), newest first; messageCount counts all of the lesson's messages.
     */
    private Object selectMessage(Request request) throws ApiException {
        store.requireUser(request);
        String curriculumId = request.required("qywkCurriculumId");
        long startId = number(request.str("startId"), -1);
        int pageSize = (int) Math.max(1, number(request.str("pageSize"), 10));
        synchronized (store) {
            course(curriculumId);
            List<Map<String, Object>> all = rows("curriculumMessages", r -> curriculumId.equals(str(r, "qywkCurriculumId")));
            all.sort(Comparator.comparingLong((Map<String, Object> r) -> number(str(r, "id"), 0)).reversed());
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> row : all) {
                if ((startId < 0 || number(str(row, "id"), 0) < startId) && page.size() < pageSize) {
                    page.add(messageListBean(row));
                }
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("imageDomain", request.baseUrl());
            bean.put("messageCount", all.size());
            bean.put("messageList", page);
            return bean;
        }
    }

    /**
     * Body {userId, tokenId, qywkUserId, qywkUserName, userHeadImage, qywkCurriculumUserTypeId,
     * qywkCurriculumId, message, messageType, messageTime (voice)}; only the lesson's lecturer
     * records. Answers InsertMessageBean {imageDomain, videoDomain, audioDomain, message}.
     */
    private Object insertMessage(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String type = request.required("messageType");
        if (!type.matches("[1-4]")) {
            throw new ApiException(ApiException.BAD_REQUEST, "消息类型错误");
        }
        String message = request.str("message");
        if (message == null || message.trim().isEmpty()) {
            throw new ApiException(ApiException.BAD_REQUEST, "不能发送空消息");
        }
        String seconds = "0";
        if ("3".equals(type)) {
            long s = number(request.str("messageTime"), 0);
            if (s < 1) {
                throw new ApiException(ApiException.BAD_REQUEST, "语音时长错误");
            }
            seconds = String.valueOf(Math.min(s, 60));
        }
        synchronized (store) {
            Map<String, Object> course = ownCourse(request.required("qywkCurriculumId"), user);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("qywkCurriculumId", str(course, "id"));
            row.put("qywkUserId", id(user));
            row.put("qywkUserName", str(user, "nickname"));
            row.put("userHeadImage", str(user, "headImage"));
            row.put("qywkCurriculumUserTypeId", "2");
            row.put("message", message.trim());
            row.put("messageType", type);
            row.put("messageTime", seconds);
            row.put("createTime", System.currentTimeMillis());
            store.insert("curriculumMessages", row);
            Map<String, Object> bean = new LinkedHashMap<>();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("createTime", num(row.get("createTime")) / 1000);
            m.put("id", str(row, "id"));
            m.put("message", str(row, "message"));
            m.put("messageTime", seconds);
            m.put("messageType", type);
            m.put("qywkCurriculumId", num(course.get("id")));
            m.put("qywkCurriculumUserTypeId", 2);
            m.put("qywkUserId", id(user));
            m.put("qywkUserName", str(user, "nickname"));
            m.put("userHeadImage", str(user, "headImage"));
            bean.put("imageDomain", request.baseUrl());
            bean.put("videoDomain", request.baseUrl());
            bean.put("audioDomain", request.baseUrl());
            bean.put("message", m);
            return bean;
        }
    }

    /** Body {userId, tokenId, id, qywkCurriculumId}: the lecturer deletes a message. */
    private Object deleteMessage(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String messageId = request.required("id");
        synchronized (store) {
            Map<String, Object> course = ownCourse(request.required("qywkCurriculumId"), user);
            boolean removed = store.table("curriculumMessages").removeIf(r -> messageId.equals(str(r, "id"))
                    && str(course, "id").equals(str(r, "qywkCurriculumId")));
            if (!removed) {
                throw new ApiException(ApiException.BAD_REQUEST, "消息不存在");
            }
            return "删除成功";
        }
    }

    // ---- uploads ----

    /**
     * Multipart {voice: the recording, token}; answers UploadAudioBean {url}: the file's name,
     * served at <server>voice/college/audio/<url> (the app's ConstantUrl.getVoiceUrl()).
     */
    private Object uploadAudio(Request request) throws ApiException {
        checkToken(request);
        Request.Part part = onlyFile(request, "请选择要上传的语音");
        String name = store.next("uploads") + extension(part.fileName, ".aac");
        store.putFile("voice/college/audio/" + name, FileServer.contentType("x" + extension(part.fileName, ".aac")), part.bytes);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("url", name);
        return bean;
    }

    /**
     * Multipart {".<ext>": the video, userId, tokenId}; answers the stored video's URL, which the
     * recording screens send as the message.
     */
    private Object uploadVideo(Request request) throws ApiException {
        store.requireUser(request);
        Request.Part part = onlyFile(request, "请选择要上传的视频");
        String path = "video/upload/" + store.next("uploads") + extension(part.fileName, ".mp4");
        store.putFile(path, FileServer.contentType(path), part.bytes);
        return request.baseUrl() + path;
    }

    /**
     * The live room's upload, multipart {data: the file, name, token, fileName, mimeType}; answers
     * UploadImageBean {url}: the stored file's URL.
     */
    private Object uploadToRoom(Request request) throws ApiException {
        checkToken(request);
        Request.Part part = onlyFile(request, "请选择要上传的文件");
        String fileName = request.str("fileName") != null ? request.str("fileName") : part.fileName;
        String path = "oss/" + store.next("uploads") + extension(fileName, ".bin");
        String type = request.str("mimeType") != null ? request.str("mimeType") : FileServer.contentType(path);
        store.putFile(path, type, part.bytes);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("url", request.baseUrl() + path);
        return bean;
    }

    private void checkToken(Request request) throws ApiException {
        String token = store.setting("uploadToken");
        if (token == null || !token.equals(request.str("token"))) {
            throw new ApiException(ApiException.BAD_REQUEST, "上传凭证无效");
        }
    }

    private static Request.Part onlyFile(Request request, String missing) throws ApiException {
        if (request.files.isEmpty()) {
            throw new ApiException(ApiException.BAD_REQUEST, missing);
        }
        return request.files.get(0);
    }

    private static String extension(String fileName, String absent) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            String ext = fileName.substring(dot).toLowerCase(Locale.ROOT);
            if (ext.matches("\\.[a-z0-9]{1,5}")) {
                return ext;
            }
        }
        return absent;
    }

    // ---- comments ----

    /**
     * Body {userId, tokenId, qywkCurriculumId, qywkColumnId, id, and lecturerReply, courseDisplay
     * or columnEvaluation}: the lesson's lecturer replies to a comment or picks it for the lesson
     * or its column.
     */
    private Object updateComment(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        synchronized (store) {
            Map<String, Object> comment = commentOfOwnCourse(request, user);
            String reply = request.str("lecturerReply");
            if (reply != null) {
                if (reply.trim().isEmpty()) {
                    throw new ApiException(ApiException.BAD_REQUEST, "回复内容不能为空");
                }
                comment.put("lecturerReply", reply.trim());
            }
            if ("2".equals(request.str("courseDisplay"))) {
                comment.put("courseDisplay", "2");
            }
            if ("2".equals(request.str("columnEvaluation"))) {
                Map<String, Object> course = course(str(comment, "qywkCurriculumId"));
                if ("0".equals(str(course, "qywkColumnId")) || course.get("qywkColumnId") == null) {
                    throw new ApiException(ApiException.BAD_REQUEST, "该课程不属于任何专栏");
                }
                comment.put("qywkColumnId", str(course, "qywkColumnId"));
                comment.put("columnEvaluation", "2");
            }
            return "修改成功";
        }
    }

    private Map<String, Object> commentOfOwnCourse(Request request, Map<String, Object> user) throws ApiException {
        Map<String, Object> comment = store.find("comments", "id", request.required("id"));
        if (comment == null) {
            throw new ApiException(ApiException.BAD_REQUEST, "评论不存在");
        }
        ownCourse(str(comment, "qywkCurriculumId"), user);
        return comment;
    }

    // ---- live lessons ----

    /**
     * Body {userId, tokenId, qywkUserId, title, description, qywkCollegeFirstCategoryId,
     * qywkCollegeSecondCategoryId, qywkColumnId, status "5", startTime, qywkUserCollegeRoomId,
     * headImage, curriculumnType (0 VIP, 1 free for limitedTime minutes, 2 free), limitedTime};
     * the lecturer must have the right to go live (rooms.studioAuth 1) and own the column.
     * Answers InsertCurriculumBean {id}.
     */
    private Object insertLive(Request request) throws ApiException {
        Map<String, Object> user = store.requireUser(request);
        String type = request.required("curriculumnType");
        if (!type.matches("[012]")) {
            throw new ApiException(ApiException.BAD_REQUEST, "课程类型错误");
        }
        String title = request.required("title");
        String headImage = request.required("headImage");
        long startTime = number(request.required("startTime"), -1);
        if (startTime <= 0) {
            throw new ApiException(ApiException.BAD_REQUEST, "开课时间错误");
        }
        long limited = 0;
        if ("1".equals(type)) {
            limited = number(request.str("limitedTime"), 5);
            if (limited < 1) {
                throw new ApiException(ApiException.BAD_REQUEST, "限时免费时长错误");
            }
        }
        synchronized (store) {
            Map<String, Object> room = store.find("rooms", "qywkUserId", id(user));
            if (room == null || num(room.get("studioAuth")) != 1) {
                throw new ApiException(ApiException.BAD_REQUEST, "您还没有开通直播权限");
            }
            Map<String, Object> column = store.find("columns", "id", request.required("qywkColumnId"));
            if (column == null || !id(user).equals(str(column, "qywkUserId"))) {
                throw new ApiException(ApiException.BAD_REQUEST, "请选择自己的专栏");
            }
            Map<String, Object> course = new LinkedHashMap<>();
            course.put("qywkUserId", id(user));
            course.put("qywkUserCollegeRoomId", str(room, "id"));
            course.put("qywkBrandId", str(user, "qywkBrandId"));
            course.put("qywkCollegeFirstCategoryId", str(column, "qywkCollegeFirstCategoryId"));
            course.put("qywkCollegeSecondCategoryId", str(column, "qywkCollegeSecondCategoryId"));
            course.put("qywkColumnId", str(column, "id"));
            course.put("title", title);
            course.put("description", request.str("description"));
            course.put("headImage", headImage);
            course.put("startTime", String.valueOf(startTime));
            course.put("isfree", "0");
            course.put("price", "0");
            course.put("curriculumnType", type);
            course.put("limitedTime", String.valueOf(limited));
            course.put("status", "5");
            course.put("studioStatus", 0);
            course.put("learnNum", "0");
            course.put("createTime", System.currentTimeMillis());
            store.insert("curriculums", course);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", str(course, "id"));
            return bean;
        }
    }

    /** Body {userId, tokenId, id}; answers "1" while the lesson is live, else "0". */
    private Object studioStatus(Request request) throws ApiException {
        store.requireUser(request);
        synchronized (store) {
            Map<String, Object> course = course(request.required("id"));
            return num(course.get("studioStatus")) == 1 ? "1" : "0";
        }
    }

    // ---- helpers (callers hold the store's lock) ----

    private Map<String, Object> course(String id) throws ApiException {
        Map<String, Object> course = store.find("curriculums", "id", id);
        if (course == null) {
            throw new ApiException(ApiException.BAD_REQUEST, "课程不存在");
        }
        return course;
    }

    /** The lesson, when the user is its lecturer. */
    private Map<String, Object> ownCourse(String id, Map<String, Object> user) throws ApiException {
        Map<String, Object> course = course(id);
        if (!id(user).equals(str(course, "qywkUserId"))) {
            throw new ApiException(ApiException.BAD_REQUEST, "只有本课程的讲师可以操作");
        }
        return course;
    }

    private List<Map<String, Object>> rows(String table, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.table(table)) {
            if (filter.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private Map<String, Object> messageListBean(Map<String, Object> row) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", str(row, "id"));
        bean.put("qywkUserId", str(row, "qywkUserId"));
        bean.put("message", str(row, "message"));
        bean.put("messageType", str(row, "messageType"));
        bean.put("messageTime", str(row, "messageTime"));
        bean.put("userHeadImage", str(row, "userHeadImage"));
        bean.put("isOpen", 0);
        return bean;
    }

    static String id(Map<String, Object> row) {
        return str(row, "id");
    }

    /** A field as text; whole numbers print without a fraction, absent fields as "". */
    static String str(Map<String, Object> row, String key) {
        Object value = row.get(key);
        if (value == null) {
            return "";
        }
        if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())) {
            return String.valueOf(((Number) value).longValue());
        }
        return String.valueOf(value);
    }

    static long num(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return number(String.valueOf(value), 0);
    }

    static long number(String text, long absent) {
        if (text == null || text.trim().isEmpty()) {
            return absent;
        }
        try {
            return (long) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return absent;
        }
    }
}
