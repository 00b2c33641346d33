/*
 * Stand-in for the app's server, which cannot be had here: a small working server on the JDK's
 * HttpServer, on a free loopback port, compiled for the tests and the start only. It speaks the
 * app's protocol (the form field "data" is StringUtil.encrypt(JSON); replies are encrypted JSON,
 * but for the two QR paths, which answer plain JSON) and keeps users, study records, answers and
 * orders in memory. It pays no order: only a test's call to markPaid does.
 */
package com.drabedex.stubs.server;

import com.drabedex.module.common.util.StringUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    private static final Gson gson = new Gson();
    private static final String[] MEDIA = {"zika_pic.png", "zika_zheng.png", "zika_fan.png", "bishundonghua.gif",
            "study_look_video.mp4", "juzipeiyin.mp3", "study_learn_card_audio.mp3", "study_learn_word_card_zc_audio.mp3",
            "study_learn_word_card_zc2_audio.mp3", "study_enjoy_content.png", "study_enjoy_audio.mp3", "game_pic.png"};

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Map<String, Object>> usersByMobile = new HashMap<>();
    private final Map<Integer, Map<String, Object>> users = new HashMap<>();
    private final Map<Integer, byte[]> avatars = new HashMap<>();
    private final List<Map<String, Object>> logs = new ArrayList<>();
    private final List<Map<String, Object>> answers = new ArrayList<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<String, String[]> replyOnce = new HashMap<>();
    private final List<Map<String, Object>> levels = new ArrayList<>();
    private int nextUid = 1001;

    private AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static AppServer start() throws IOException {
        AppServer appServer = new AppServer();
        appServer.server.start();
        return appServer;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- calls only a test makes ----

    /** The SMS code sent to a mobile, as its owner would read it. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The order numbers recorded so far, oldest first. */
    public synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    /** The one way an order gets paid. */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).put("status", "0");
    }

    /** The practice answers received, each with uid, word_id, kecheng_id and answer. */
    public synchronized List<Map<String, Object>> answers() {
        return new ArrayList<>(answers);
    }

    /** The next request to the path gets this HTTP status and raw body instead of its answer. */
    public synchronized void replyOnce(String path, int status, String body) {
        replyOnce.put(path, new String[]{"" + status, body});
    }

    // ---- the protocol ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        try {
            String[] once;
            synchronized (this) {
                once = replyOnce.remove(path);
            }
            if (once != null) {
                send(exchange, Integer.parseInt(once[0]), once[1]);
            } else if (path.startsWith("avatar/")) {
                serveAvatar(exchange, path);
            } else if (path.startsWith("media/") && path.matches(".*\\.(png|gif)")) {
                sendImage(exchange, readAll(AppServer.class.getResourceAsStream("media.png")));
            } else if (path.endsWith("youxiao_qr_code")) {
                send(exchange, 200, gson.toJson(qrCode(path, form(exchange))));
            } else {
                Map<String, Object> reply = answer(path, exchange);
                if (reply == null) {
                    send(exchange, 404, "");
                } else {
                    Object json = reply.containsKey("list") ? reply.get("list") : reply;
                    send(exchange, 200, StringUtil.encrypt(gson.toJson(json)));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private synchronized Map<String, Object> answer(String path, HttpExchange exchange) throws IOException {
        Map<String, String> form;
        Map<String, Object> data;
        byte[] upload = null;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Map<String, byte[]> parts = multipart(exchange, type.substring(type.indexOf("boundary=") + 9));
            form = new HashMap<>();
            form.put("data", new String(parts.get("data"), StandardCharsets.UTF_8));
            upload = parts.get("file");
        } else {
            form = form(exchange);
        }
        data = form.containsKey("data") ? parseData(form.get("data")) : new HashMap<String, Object>();
        switch (path) {
            case "user/reg_sms_shizi":
                return sendSms(data);
            case "user/reg2":
                return register(data);
            case "app/shizi/kecheng_list":
                return ok("data", levels());
            case "api/ver/3567":
                return result("list_ver", "1");
            case "api/lists/3567":
                return goodsList();
            default:
                break;
        }
        if (!path.startsWith("user/") && !path.startsWith("app/")) return null;
        Map<String, Object> user = users.get(toInt(data.get("uid")));
        if (user == null || !user.get("password").equals(data.get("password"))) {
            return error(3, "用户验证失败");
        }
        int uid = (Integer) user.get("uid");
        switch (path) {
            case "user/update_userinfo":
                for (String key : new String[]{"baby_nikename", "baby_birth", "baby_sex"}) {
                    if (data.containsKey(key)) user.put(key, text(data.get(key)));
                }
                return ok("data", result("user", user));
            case "user/upload_avater":
                if (upload == null) return error(4, "没有图片");
                avatars.put(uid, upload);
                user.put("avater", url() + "/avatar/" + uid + ".png");
                return ok("data", result("avater", user.get("avater")));
            case "app/shizi/log":
                logs.add(record(uid, data, "word_id", "kecheng_id"));
                return ok("msg", "ok");
            case "app/shizi/timu":
                answers.add(record(uid, data, "word_id", "kecheng_id", "answer"));
                return ok("msg", "ok");
            case "app/shizi/log_list":
                List<Map<String, Object>> records = new ArrayList<>();
                int level = toInt(data.get("kecheng_id"));
                for (Map<String, Object> log : logs) {
                    if (log.get("uid").equals(uid) && (level == 0 || log.get("kecheng_id").equals(level))) {
                        records.add(log);
                    }
                }
                return ok("data", records);
            case "app/shop/buy_goods":
                Map<String, Object> order = record(uid, data, "goods_id", "order_id", "payment");
                order.put("status", "1");
                orders.put(text(data.get("order_id")), order);
                return ok("data", result("buy_list", singletonList(order)));
            case "app/shop/buy_list_v2":
                List<Map<String, Object>> bought = new ArrayList<>();
                for (Map<String, Object> each : orders.values()) {
                    if (each.get("uid").equals(uid)) bought.add(each);
                }
                return ok("data", result("buy_list", bought));
            default:
                return null;
        }
    }

    private Map<String, Object> sendSms(Map<String, Object> data) {
        String mobile = text(data.get("mobile"));
        if (!mobile.matches("\\d{11}")) return error(1, "手机号码有误");
        smsCodes.put(mobile, String.format("%04d", random.nextInt(10000)));
        return ok("msg", "ok");
    }

    private Map<String, Object> register(Map<String, Object> data) {
        String mobile = text(data.get("mobile"));
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(text(data.get("code")))) return error(2, "验证码错误");
        smsCodes.remove(mobile);
        Map<String, Object> user = usersByMobile.get(mobile);
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("uid", nextUid++);
            user.put("password", Long.toHexString(random.nextLong()));
            user.put("baby_nikename", "");
            user.put("baby_sex", "");
            user.put("baby_birth", "");
            user.put("avater", "");
            usersByMobile.put(mobile, user);
            users.put((Integer) user.get("uid"), user);
        }
        return ok("data", result("user", user));
    }

    private synchronized Map<String, Object> qrCode(String path, Map<String, String> form) {
        String orderId = form.get("order_id");
        if (orderId == null || !orders.containsKey(orderId)) return error(5, "订单不存在");
        Map<String, Object> reply = ok("out_trade_no", orderId);
        reply.put("qr_code", (path.startsWith("app/wechat") ? "wxpay:" : "alipay:") + orderId + ":" + form.get("total_amount"));
        return reply;
    }

    private Map<String, Object> goodsList() {
        Map<String, Object> goods = new LinkedHashMap<>();
        goods.put("conid", 116066);
        goods.put("pic_s", "50");
        goods.put("pic_b", "68");
        goods.put("intro", "全部20关、100个汉字，永久学习");
        goods.put("playurl", "goods/116066");
        goods.put("star", 0);
        Map<String, Object> category = result("catid", 3567);
        category.put("cat_contents", singletonList(goods));
        return result("list", singletonList(category));
    }

    private List<Map<String, Object>> levels() {
        if (levels.isEmpty()) {
            InputStream in = AppServer.class.getResourceAsStream("course.tsv");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String[] columns = null;
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("# id")) {
                        columns = line.substring(2).split("\t");
                    } else if (!line.startsWith("#")) {
                        addCharacter(columns, line.split("\t", -1));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return levels;
    }

    @SuppressWarnings("unchecked")
    private void addCharacter(String[] columns, String[] values) {
        Map<String, Object> character = new LinkedHashMap<>();
        for (int i = 0; i < columns.length; i++) {
            character.put(columns[i], columns[i].endsWith("id") ? (Object) Integer.parseInt(values[i]) : values[i]);
        }
        for (String media : MEDIA) {
            character.put(media.substring(0, media.indexOf('.')), url() + "/media/" + values[0] + "/" + media);
        }
        if (((String) character.get("study_enjoy_title")).isEmpty()) {
            character.put("study_enjoy_content", "");
            character.put("study_enjoy_audio", "");
        }
        int levelId = (Integer) character.get("kecheng_id");
        if (levels.size() < levelId) {
            Map<String, Object> level = result("id", levelId);
            level.put("words", new ArrayList<Map<String, Object>>());
            levels.add(level);
        }
        ((List<Map<String, Object>>) levels.get(levelId - 1).get("words")).add(character);
    }

    private void serveAvatar(HttpExchange exchange, String path) throws IOException {
        byte[] image;
        synchronized (this) {
            // avatar/<uid>.png, then whatever the app appends to fetch it anew
            image = avatars.get(toInt(path.replaceFirst("^avatar/(\\d+)\\.png.*$", "$1")));
        }
        if (image == null) {
            send(exchange, 404, "");
        } else {
            sendImage(exchange, image);
        }
    }

    private static void sendImage(HttpExchange exchange, byte[] image) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    // ---- helpers ----

    private static Map<String, Object> result(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> map = result("code", 0);
        map.put("msg", "ok");
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> map = result("code", code);
        map.put("msg", msg);
        return map;
    }

    private static Map<String, Object> record(int uid, Map<String, Object> data, String... keys) {
        Map<String, Object> record = result("uid", uid);
        for (String key : keys) {
            Object value = data.get(key);
            record.put(key, key.endsWith("id") && !key.equals("order_id") ? (Object) toInt(value) : text(value));
        }
        return record;
    }

    private static List<Map<String, Object>> singletonList(Map<String, Object> item) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> parseData(String encrypted) {
        Map<String, Object> data = gson.fromJson(StringUtil.decrypt(encrypted), Map.class);
        return data == null ? new HashMap<String, Object>() : data;
    }

    private static int toInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : StringUtil.toInt(text(value));
    }

    private static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : String.valueOf(value);
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = stream) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        return readAll(exchange.getRequestBody());
    }

    /** The query and a form body's fields, URL-decoded. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(body(exchange), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** A multipart body's parts by their field names. */
    private static Map<String, byte[]> multipart(HttpExchange exchange, String boundary) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String body = new String(body(exchange), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
