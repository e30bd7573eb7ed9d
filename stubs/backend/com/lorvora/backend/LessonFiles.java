// Stand-in for the app's backend, which can't be had: the files of lessons and the pages the app
// loads or shares by URL.
// - /voice/<name>: a lesson's audio, as a WAV file made on request from its row in "audios"
//   ({path, seconds, tone}): a soft tone of that many seconds (8 kHz, 8-bit mono), so the players
//   get real audio of the lesson's length without sound files in the repository; else a recording
//   a lecturer uploaded (kept in the Store by RecordingApi).
// - /h5/static/salesCenterCard and /h5/static/directSeedingCard: the invitation card pages a
//   lesson or column is shared with (InvitationCardActivity, BaseInvitationCardActivity), the
//   distribution centre's column card /h5/broadcast/pages/salesCenterCard
//   (YYXYInvitationCardActivity) and the share-money poster
//   /h5/qianYuWeiKe/open/page/salesCenterShare (YYShareBonusPromotionActivity). Each draws its
//   card on a canvas and answers the JsBridge handler "getImage" with the card as a PNG data URL,
//   which the app shares as an image.
// - the plain pages of PAGES (a title and a line of text): the share links of lessons, columns,
//   events and the membership under /h5/, the VIP screen's help and agreement pages, the home
//   events the seeds link (/static/event/...), and /api/html/pptChangeInfo.html (the courseware
//   tutorial) and /api/html/audition.html (the study share link).
package com.lorvora.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class LessonFiles implements HttpHandler {

    private static final int SAMPLE_RATE = 8000;

    /** The plain pages: path below the server root, title, line of text. */
    private static final String[][] PAGES = {
            // share links (ConstantUrl.getShareUrl())
            {"h5/curriculumDetail", "课程详情", "在 App 中打开，收听这节课。"},
            {"h5/column_details", "专栏详情", "在 App 中打开，查看这个专栏的课程。"},
            {"h5/activity/InitiateAppreciation", "为老师点赞", "点点滴滴都是爱意，为你喜欢的老师点个赞吧。"},
            {"h5/activity/cuCollectTool", "集赞活动", "帮好友集赞，一起领取课程。"},
            {"h5/activity/cities_linkage", "城市活动", "查看各城市的活动场次，在 App 中报名。"},
            {"h5/activity/cities_enter_for", "活动报名", "在 App 中报名这场活动。"},
            {"h5/static/daysVipInvite", "邀请好友领会员", "注册即可和好友一起领取会员体验。"},
            {"h5/static/experienceVipCard", "免费体验会员", "会员课程免费听，专享课程享优惠。"},
            {"h5/qianYuWeiKe/broadcast/page/openUp_member", "开通会员", "和好友一起成为羽悦学院会员，开启成长新世界。"},
            // the VIP screen's pages and the VIP seed's links (slideshow, events)
            {"h5/static/pay_help", "支付帮助", "支付未完成时，请确认网络后在会员页重新开通。"},
            {"h5/static/pay_help_center", "帮助中心", "会员、支付与课程的常见问题。"},
            {"h5/static/vipProtocal", "会员服务协议", "开通会员即表示你同意本协议：会员期内可免费收听会员课程。"},
            {"h5/activity/vipEvent", "会员专享活动", "会员专享活动，开通会员即可参加。"},
            // the home seed's links (slideshow, events)
            {"static/event/spring", "春季学习节", "春季学习节：每天一课，坚持学习赢好礼。"},
            {"static/event/reading", "读书活动", "和大家一起读书，分享你的读书笔记。"},
            // pages under the API base (ConstantUrl.getUrl())
            {"api/html/pptChangeInfo.html", "课件上传教程", "把 PPT 每页导出为图片，再在上传课件页选择这些图片。"},
            {"api/html/audition.html", "学习分享", "和我一起在 App 中学习吧。"},
    };

    private final Store store;

    public LessonFiles(Store store) {
        this.store = store;
    }

    /** Serves the voice files, the card pages and the plain pages. */
    public void register(Router router) {
        router.prefix("/voice/", this);
        router.prefix("/h5/static/salesCenterCard", this);
        router.prefix("/h5/static/directSeedingCard", this);
        router.prefix("/h5/broadcast/pages/salesCenterCard", this);
        router.prefix("/h5/qianYuWeiKe/open/page/salesCenterShare", this);
        for (String[] page : PAGES) {
            router.prefix("/" + page[0], this::plainPage);
        }
    }

    /** One of PAGES, by its exact path. */
    private void plainPage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().normalize().getPath().substring(1);
        for (String[] page : PAGES) {
            if (page[0].equals(path)) {
                PersonalRoomApi.sendHtml(exchange, 200, page[1], "<h3>" + page[1] + "</h3><p>" + page[2] + "</p>");
                return;
            }
        }
        PersonalRoomApi.sendHtml(exchange, 404, "页面不存在", "<p>页面不存在</p>");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().normalize().getPath().substring(1);
        String method = exchange.getRequestMethod();
        byte[] bytes = null;
        String type = null;
        if (method.equals("GET") || method.equals("HEAD")) {
            if (path.startsWith("voice/")) {
                Map<String, Object> audio = store.find("audios", "path", path);
                if (audio != null) {
                    bytes = wav(HomeLessonApi.number(audio.get("seconds")),
                            audio.get("tone") == null ? 440 : HomeLessonApi.number(audio.get("tone")));
                    type = "audio/wav";
                } else {
                    // A recording a lecturer uploaded (RecordingApi, upload/audios).
                    Store.StoredFile uploaded = store.file(path);
                    if (uploaded != null) {
                        bytes = uploaded.bytes;
                        type = uploaded.contentType;
                    }
                }
            } else {
                bytes = card(path, query(exchange.getRequestURI().getRawQuery()))
                        .getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=UTF-8";
            }
        }
        System.out.println(method + " /" + path + " -> " + (bytes != null ? 200 : 404));
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (method.equals("HEAD")) {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A mono 8-bit WAV of the given length: a tone of the given pitch at low volume. */
    static byte[] wav(long seconds, long tone) {
        int samples = (int) (Math.max(1, seconds) * SAMPLE_RATE);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples);
        writeAscii(out, "WAVE");
        writeAscii(out, "fmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, SAMPLE_RATE);
        writeInt(out, SAMPLE_RATE);
        writeShort(out, 1);
        writeShort(out, 8);
        writeAscii(out, "data");
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) {
            out.write(128 + (int) Math.round(24 * Math.sin(2 * Math.PI * tone * i / SAMPLE_RATE)));
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        out.write(text.getBytes(StandardCharsets.US_ASCII), 0, text.length());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        writeShort(out, value & 0xffff);
        writeShort(out, (value >>> 16) & 0xffff);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >>> 8) & 0xff);
    }

    /**
     * The card page. Sales card (the lesson screens' names a column by type "0", a lesson by "1";
     * the distribution centre's, under broadcast/, a column by type "1"): its title, price and
     * "name invites you"; live card: the live lesson's title and start time; share-money poster:
     * "name invites you" to the membership.
     */
    private String card(String path, Map<String, String> query) {
        String id = query.getOrDefault("id", "");
        boolean sales = path.endsWith("salesCenterCard");
        String columnType = path.startsWith("h5/broadcast/") ? "1" : "0";
        String title;
        String line;
        if (path.endsWith("salesCenterShare")) {
            title = "羽悦学院会员";
            line = query.getOrDefault("name", "") + " 邀请你一起成为会员";
        } else synchronized (store) {
            Map<String, Object> goods = sales && columnType.equals(query.get("type"))
                    ? store.find("columns", "id", id) : store.find("curriculums", "id", id);
            title = goods == null ? "课程" : String.valueOf(goods.get("title"));
            if (sales) {
                String price = goods == null ? "" : HomeLessonApi.str(goods.get("price"));
                line = query.getOrDefault("name", "") + " 邀请你一起学习"
                        + (goods != null && "1".equals(HomeLessonApi.str(goods.get("isfree"))) ? "（" + price + "微币）" : "（免费）");
            } else {
                long start = goods == null ? 0 : HomeLessonApi.number(goods.get("startTime"));
                line = start == 0 ? "直播课" : "开播时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm",
                        java.util.Locale.CHINA).format(new java.util.Date(start));
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>邀请卡</title></head>"
                + "<body style=\"margin:0;background:#f5f5f5\">"
                + "<canvas id=\"card\" width=\"600\" height=\"900\" style=\"width:100%\"></canvas><script>"
                + "var c=document.getElementById('card'),g=c.getContext('2d');"
                + "g.fillStyle='#fc774d';g.fillRect(0,0,600,900);g.fillStyle='#ffffff';g.fillRect(40,160,520,560);"
                + "g.fillStyle='#333333';g.font='bold 40px sans-serif';g.textAlign='center';"
                + "g.fillText(" + js(title) + ",300,320);g.font='28px sans-serif';g.fillStyle='#666666';"
                + "g.fillText(" + js(line) + ",300,420);g.fillStyle='#ffffff';g.font='32px sans-serif';"
                + "g.fillText('长按识别，开始学习',300,820);"
                + "function setup(b){b.registerHandler('getImage',function(d,cb){cb(c.toDataURL('image/png'));});}"
                + "if(window.WebViewJavascriptBridge){setup(window.WebViewJavascriptBridge);}"
                + "else{document.addEventListener('WebViewJavascriptBridgeReady',function(e){setup(e.bridge);},false);}"
                + "</script></body></html>";
    }

    /** A JavaScript string literal of text. */
    private static String js(String text) {
        StringBuilder sb = new StringBuilder("'");
        for (char ch : text.toCharArray()) {
            if (ch == '\'' || ch == '\\' || ch < 0x20 || ch == '<' || ch == '>') {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('\'').toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
