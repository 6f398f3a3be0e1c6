/*
 * Stand-in for the app's backend (NOT the real backend): a small HTTP JSON server for tests and local runs.
 * JDK com.sun.net.httpserver + Gson, real logic over an in-memory store seeded from seed.json (next to this file).
 * Every endpoint answers HTTP 200 JSON {code,msg,message[,content]}, code "0" = success, all scalars strings.
 * Images, pages and the apk named by the data are served by this server too ("{host}" in seed.json is replaced
 * by http://127.0.0.1:<port>). SMS codes are random and printed on System.out. order/buyYK always answers unpaid.
 * Start: java -cp <classes>:<gson.jar>:stubs backend.StandInServer [port]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {

    // ---- store rows (every field a string, "" by default, so answers never carry nulls) ----
    public static class User {
        public String id = "", mobile = "", nickName = "", headImage = "", certifyName = "", isPersional = "1",
                isAuthen = "0", isYKPay = "0", balance = "0.00", fatherName = "", partnerName = "",
                partnerSubDomain = "", bankId = "", recommendNo = "", exclusiveLink = "", userType = "0", rank = "0",
                hasNoRead = "0", shareImg = "", password = "", paymentPassword = "", isAgreement = "0",
                auditDescription = "", fatherId = "", shopState = "4", createTime = "", personIdNum = "",
                organizationNum = "";
    }
    public static class Ledger { public String id = "", userId = "", type = "", state = "", amount = "", balance = "", createTime = "", orderNo = ""; }
    public static class Frozen { public String userId = "", type = "", amount = "", createTime = "", orderNo = "", productName = ""; }
    public static class Withdrawal { public String id = "", userId = "", status = "", amount = "", bankNo = "", createTime = "", checkTime = "", transferTime = "", transcationNo = ""; }
    public static class Order { public String id = "", userId = "", orderNo = "", createTime = "", totalPrice = "", headOfficeFee = "", state = "", tradeState = "", auditDescription = "", authTime = ""; }
    public static class Activity { public String id = "", title = "", startTime = "", endTime = "", imageUrl = "", isEnd = "0", type = "0", h5Url = "", description = ""; }
    public static class News { public String id = "", title = "", articleAbstract = "", imageUrl = "", createTime = "", newsUrl = ""; }
    public static class Headline { public String headlineMessage = "", headlineUrl = ""; }
    public static class Banner { public String imageUrl = "", type = "", url = ""; }
    public static class Message { public String id = "", userId = "", title = "", content = "", createTime = "", isRead = "0"; }
    public static class Version { public String versionNo = "", url = "", isForce = "0"; public List<String> updateContent = new ArrayList<>(); }

    /** The whole store, loaded from seed.json; tests read and change it directly. */
    public static class Data {
        public List<User> users = new ArrayList<>();
        public List<Ledger> ledger = new ArrayList<>();
        public List<Frozen> frozen = new ArrayList<>();
        public List<Withdrawal> withdrawals = new ArrayList<>();
        public List<Order> trades = new ArrayList<>(), rebates = new ArrayList<>();
        public List<Activity> activities = new ArrayList<>();
        public List<News> news = new ArrayList<>();
        public List<Headline> headlines = new ArrayList<>();
        public List<Banner> banners = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
        /** Records made by requests: signups {userId,activityId,name,...}, settlements {orderId,orderType,...}, feedback. */
        public List<Map<String, String>> signups = new ArrayList<>(), settlements = new ArrayList<>(), feedback = new ArrayList<>();
        public Version version = new Version();
    }

    static class Fail extends Exception { Fail(String msg) { super(msg); } }
    interface Api { Object call(Map<String, String> p) throws Fail; }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final String host;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int seq = 100;
    public final Data data;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            String seed = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{host}", host);
            data = GSON.fromJson(seed, Data.class);
        }
        files.put("app.apk", "stand-in apk".getBytes(StandardCharsets.UTF_8));
        routes();
        http.createContext("/files/", this::serveFile);
        http.createContext("/page/", this::servePage);
        http.start();
    }

    public static StandInServer start(int port) throws IOException { return new StandInServer(port); }
    public int getPort() { return http.getAddress().getPort(); }
    public String baseUrl() { return host + "/ykapi/"; }
    public HttpServer getHttpServer() { return http; }
    public void stop() { http.stop(0); }
    /** The last SMS code sent to this mobile for this purpose type, or null. */
    public synchronized String smsCode(String mobile, String type) { return codes.get(mobile + "/" + type); }
    public synchronized User user(String mobile) { return find(data.users, u -> u.mobile.equals(mobile)); }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in backend at " + s.baseUrl() + "  (run the app with -Dyike.baseUrl=" + s.baseUrl() + ")");
        Thread.currentThread().join();
    }

    // ---- endpoints ----
    private void routes() {
        // account
        route("user/login", p -> {
            User u = user(p.get("mobile"));
            if (u == null) throw new Fail("该手机号未注册");
            if (!u.password.equals(p.get("password"))) throw new Fail("密码错误");
            return out(u);
        });
        route("user/getMsgCode", p -> {
            String mobile = p.get("mobile"), type = p.get("type");
            if (!mobile.matches("1\\d{10}")) throw new Fail("手机号码不正确");
            if (!type.matches("[0-4]")) throw new Fail("验证码类型不正确");
            boolean known = user(mobile) != null;
            if (known && (type.equals("0") || type.equals("2"))) throw new Fail("该手机号已注册");
            if (!known && !(type.equals("0") || type.equals("2"))) throw new Fail("该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile + "/" + type, code);
            System.out.println("[stand-in SMS] mobile=" + mobile + " type=" + type + " code=" + code);
            return null;
        });
        route("user/checkMsgCode", p -> { checkCode(p.get("mobile"), "1", p.get("randNum")); return null; });
        route("user/regist", p -> {
            String mobile = p.get("mobile");
            if (user(mobile) != null) throw new Fail("该手机号已注册");
            if (p.get("password").isEmpty()) throw new Fail("密码不能为空");
            checkCode(mobile, "0", p.get("randNum"));
            User father = null;
            if (!p.get("recommendNo").isEmpty()) {
                father = find(data.users, x -> x.recommendNo.equalsIgnoreCase(p.get("recommendNo").trim()));
                if (father == null) throw new Fail("邀请码不存在");
            }
            User u = new User();
            u.id = next("u");
            u.mobile = mobile;
            u.password = p.get("password");
            u.nickName = "用户" + mobile.substring(7);
            u.headImage = host + "/files/head_default.png";
            u.shareImg = host + "/files/share.png";
            do { u.recommendNo = "R" + String.format("%05d", random.nextInt(100000)); }
            while (find(data.users, x -> x.recommendNo.equals(u.recommendNo)) != null);
            u.exclusiveLink = host + "/page/invite?code=" + u.recommendNo;
            u.createTime = now();
            if (father != null) {
                u.fatherId = father.id;
                u.fatherName = father.nickName;
                u.partnerName = father.partnerName;
                u.partnerSubDomain = father.partnerSubDomain;
            }
            data.users.add(u);
            return out(u);
        });
        route("user/updateUserInfo", p -> {
            String type = p.get("type");
            if (type.equals("5")) {
                User u = user(p.get("mobileNum"));
                if (u == null) throw new Fail("该手机号未注册");
                checkCode(u.mobile, "4", p.get("randNum"));
                u.password = p.get("loginPassword");
                return null;
            }
            User u = byId(p);
            switch (type) {
                case "1":
                    if (p.get("userName").trim().isEmpty()) throw new Fail("用户名不能为空");
                    u.nickName = p.get("userName").trim();
                    return out(u);
                case "2":
                    String mobile = p.get("mobileNum");
                    if (user(mobile) != null) throw new Fail("该手机号已注册");
                    checkCode(mobile, "2", p.get("randNum"));
                    u.mobile = mobile;
                    return out(u);
                case "3":
                    checkCode(u.mobile, "3", p.get("randNum"));
                    u.paymentPassword = p.get("payPassword");
                    return out(u);
                case "4":
                    if (!u.password.equals(p.get("oldPassword"))) throw new Fail("原密码错误");
                    u.password = p.get("loginPassword");
                    return null;
                case "6":
                    u.isAgreement = "1";
                    u.rank = "2";
                    return null;
                default:
                    throw new Fail("修改类型不正确");
            }
        });
        route("user/getUserInfo", p -> out(byId(p)));
        route("user/getAuditStatus", p -> {
            User u = byId(p);
            return map("isAuthen", u.isAuthen, "isAgreement", u.isAgreement, "auditDescription", u.auditDescription);
        });
        route("user/updateAuthInfo", p -> {
            User u = byId(p);
            if (u.isAuthen.equals("1")) throw new Fail("您已通过认证");
            if (p.get("name").isEmpty() || p.get("personIdNum").isEmpty()) throw new Fail("认证信息不完整");
            u.certifyName = p.get("name");
            u.personIdNum = p.get("personIdNum");
            u.organizationNum = p.get("organizationNum");
            u.isPersional = p.get("group").equals("1") ? "0" : "1";
            u.isAuthen = "2";
            u.auditDescription = "";
            return null;
        });
        route("user/save/headImg", p -> {
            User u = byId(p);
            u.headImage = saveImage("head_" + u.id, p.get("picture"));
            return null;
        });
        route("user/saveFeedback", p -> {
            User u = byId(p);
            if (p.get("content").isEmpty()) throw new Fail("反馈内容不能为空");
            data.feedback.add(map("userId", u.id, "content", p.get("content"), "remark", p.get("remark"), "createTime", now()));
            return null;
        });
        route("msg/getMsgList", p -> {
            User u = byId(p);
            return page(filter(data.messages, m -> m.userId.equals(u.id)), p, "list");
        });
        route("msg/updateMessage", p -> {
            Message m = find(data.messages, x -> x.id.equals(p.get("messageId")));
            if (m == null) throw new Fail("消息不存在");
            m.isRead = "1";
            return null;
        });

        // content
        route("index/getIndex", p -> {
            List<Object> acts = new ArrayList<>();
            for (Object o : (List<?>) page(data.activities, p, "list").get("list")) {
                Activity a = (Activity) o;
                acts.add(map("activityID", a.id, "activityName", a.title, "imageUrl", a.imageUrl,
                        "activityBeganDate", a.startTime, "activityEndDate", a.endTime));
            }
            User u = find(data.users, x -> x.id.equals(p.get("userId")));
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("hasNoRead", u == null ? "0" : out(u).hasNoRead);
            c.put("galleryArray", data.banners);
            c.put("listHeadline", data.headlines);
            c.put("listActivity", acts);
            return c;
        });
        route("article/newsList", p -> page(data.news, p, "types"));
        route("activity/list", p -> page(outActivities(data.activities), p, "list"));
        route("activity/detail", p -> {
            Activity a = activity(p.get("id"));
            String button = ended(a) ? "5" : signup(p.get("userId"), a.id) != null ? "3" : "1";
            return map("id", a.id, "title", a.title, "h5Url", a.h5Url, "hasButton", button, "type", a.type,
                    "share", map("linkUrl", a.h5Url, "title", a.title, "imgUrl", a.imageUrl, "description", a.description));
        });
        route("activity/save/apply", p -> {
            User u = byId(p);
            Activity a = activity(p.get("activityId"));
            if (ended(a)) throw new Fail("活动已结束");
            if (signup(u.id, a.id) != null) throw new Fail("您已报名该活动");
            if (a.type.equals("1") && !u.rank.equals("2") && !u.userType.equals("4")) throw new Fail("该活动仅限会员报名");
            if (p.get("name").isEmpty() || p.get("mobile").isEmpty()) throw new Fail("请填写姓名和手机号");
            data.signups.add(0, map("userId", u.id, "activityId", a.id, "name", p.get("name"), "gender", p.get("gender"),
                    "mobile", p.get("mobile"), "company", p.get("company"), "address", p.get("address"),
                    "item", p.get("item"), "remark", p.get("remark"), "createTime", now()));
            return null;
        });
        route("activity/apply/list", p -> {
            User u = byId(p);
            List<Activity> mine = new ArrayList<>();
            for (Map<String, String> s : data.signups)
                if (s.get("userId").equals(u.id)) mine.add(activity(s.get("activityId")));
            return page(outActivities(mine), p, "list");
        });
        route("user/getNewVersion", p -> data.version);

        // members under me, their trades and rebates, settlement
        route("user/getYKUserList", p -> {
            User me = byId(p);
            long[] range = range(p.get("startDate"), p.get("endDate"));
            String type = p.get("userType"), shop = p.get("shopState");
            List<Object> rows = new ArrayList<>();
            for (User m : data.users) {
                if (!m.fatherId.equals(me.id) || !in(range, m.createTime) || !typeMatches(type, m)) continue;
                boolean open = m.shopState.equals("1") || m.shopState.equals("2");
                if (shop.equals("1") && !open || shop.equals("2") && open) continue;
                List<Order> t = filter(data.trades, o -> o.userId.equals(m.id));
                List<Order> all = new ArrayList<>(t);
                all.addAll(filter(data.rebates, o -> o.userId.equals(m.id)));
                rows.add(map("myUserId", m.id, "userPicture", m.headImage, "userName", m.nickName, "userType", m.userType,
                        "rank", m.rank, "isAuthen", m.isAuthen, "shopState", m.shopState, "date", m.createTime,
                        "tradeNum", String.valueOf(t.size()), "tradeSum", sum(t, true), "returnSum", sum(all, false)));
            }
            Map<String, Object> c = page(rows, p, "types");
            c.put("userNum", String.valueOf(rows.size()));
            return c;
        });
        route("order/exchange/list", p -> {
            User m = member(p);
            long[] range = range(p.get("startTime"), p.get("endTime"));
            String state = p.get("state");
            return orders(m, filter(data.trades, o -> o.userId.equals(m.id) && in(range, o.createTime)
                    && (state.isEmpty() || state.equals("2") || o.state.equals(state))), p);
        });
        route("order/common/list", p -> {
            User m = member(p);
            return orders(m, filter(data.rebates, o -> o.userId.equals(m.id)), p);
        });
        route("invoice/save", p -> {
            User me = byId(p);
            Order o = find(p.get("orderType").equals("1") ? data.rebates : data.trades, x -> x.id.equals(p.get("orderId")));
            if (o == null) throw new Fail("订单不存在");
            User m = find(data.users, x -> x.id.equals(o.userId));
            if (m == null || !m.fatherId.equals(me.id)) throw new Fail("无权申请该订单");
            if (!o.tradeState.equals("0") && !o.tradeState.equals("3")) throw new Fail("该订单已申请结款");
            String img = saveImage("invoice_" + o.id, p.get("imgUrl"));
            o.tradeState = "1";
            o.auditDescription = "";
            data.settlements.add(map("userId", me.id, "orderId", o.id, "orderType", p.get("orderType"), "type", p.get("type"),
                    "taxPoint", p.get("taxPoint"), "imgUrl", img, "createTime", now()));
            return null;
        });

        // wallet
        route("user/getBalance", p -> map("balance", byId(p).balance));
        route("balance/list", p -> {
            User u = byId(p);
            String q = p.get("queryType");
            return page(filter(data.ledger, l -> l.userId.equals(u.id) && (q.isEmpty() || l.state.equals(q))), p, "list");
        });
        route("balance/freeze/list", p -> {
            User u = byId(p);
            return page(filter(data.frozen, f -> f.userId.equals(u.id)), p, "list");
        });
        route("balance/save", p -> {
            User u = byId(p);
            if (u.paymentPassword.isEmpty()) throw new Fail("请先设置支付密码");
            if (!u.paymentPassword.equals(p.get("password"))) throw new Fail("支付密码错误");
            BigDecimal amount;
            try { amount = new BigDecimal(p.get("amount").trim()); } catch (NumberFormatException e) { throw new Fail("提现金额不正确"); }
            if (amount.signum() <= 0) throw new Fail("提现金额不正确");
            BigDecimal balance = new BigDecimal(u.balance);
            if (amount.compareTo(balance) > 0) throw new Fail("余额不足");
            u.balance = money(balance.subtract(amount));
            Ledger l = new Ledger();
            l.id = next("l");
            l.userId = u.id;
            l.type = "1";
            l.state = "0";
            l.amount = money(amount);
            l.balance = u.balance;
            l.createTime = now();
            data.ledger.add(0, l);
            Withdrawal w = new Withdrawal();
            w.id = l.id;
            w.userId = u.id;
            w.status = "1";
            w.amount = l.amount;
            w.bankNo = p.get("bankNo");
            w.createTime = l.createTime;
            data.withdrawals.add(0, w);
            return map("id", w.id);
        });
        route("balance/withdraw/detail", p -> {
            Withdrawal w = find(data.withdrawals, x -> x.id.equals(p.get("id")));
            if (w == null) throw new Fail("提现记录不存在");
            return w;
        });

        // membership purchase: a billing stand-in that never reports a payment
        route("order/buyYK", p -> { throw new Fail("未支付"); });
    }

    private void route(String path, Api api) {
        http.createContext("/ykapi/" + path, ex -> {
            Map<String, String> p = params(ex);
            Map<String, Object> body = new LinkedHashMap<>();
            synchronized (this) {
                try {
                    Object content = api.call(p);
                    body.put("code", "0");
                    body.put("msg", "");
                    body.put("message", "");
                    if (content != null) body.put("content", content);
                } catch (Fail f) {
                    body.put("code", "1");
                    body.put("msg", f.getMessage());
                    body.put("message", f.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    body.put("code", "1");
                    body.put("msg", "服务器错误");
                    body.put("message", "服务器错误");
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        });
    }

    // ---- helpers ----
    private User byId(Map<String, String> p) throws Fail {
        User u = find(data.users, x -> x.id.equals(p.get("userId")));
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    /** The member named by userId, who must be under loginUserId. */
    private User member(Map<String, String> p) throws Fail {
        User m = byId(p);
        if (m.fatherId.isEmpty() || !m.fatherId.equals(p.get("loginUserId"))) throw new Fail("该用户不在您的名下");
        return m;
    }

    private User out(User u) {
        u.hasNoRead = find(data.messages, m -> m.userId.equals(u.id) && m.isRead.equals("0")) != null ? "1" : "0";
        return u;
    }

    private Activity activity(String id) throws Fail {
        Activity a = find(data.activities, x -> x.id.equals(id));
        if (a == null) throw new Fail("活动不存在");
        return a;
    }

    private boolean ended(Activity a) { return Long.parseLong(a.endTime) < System.currentTimeMillis(); }

    private List<Activity> outActivities(List<Activity> list) {
        for (Activity a : list) a.isEnd = ended(a) ? "1" : "0";
        return list;
    }

    private Map<String, String> signup(String userId, String activityId) {
        return find(data.signups, s -> s.get("userId").equals(userId) && s.get("activityId").equals(activityId));
    }

    private void checkCode(String mobile, String type, String code) throws Fail {
        if (code.isEmpty() || !code.equals(smsCode(mobile, type))) throw new Fail("验证码错误");
    }

    /** userType filter of the members list: 0 all, 1 type 1, 2 type 2, 3 type 1 + member, 4 member,
     *  5 type 0 + member, 6 type 2 + member, 7 partner company (type 4), 8 type 0 not a member. */
    private static boolean typeMatches(String f, User m) {
        boolean member = m.rank.equals("2");
        switch (f) {
            case "1": return m.userType.equals("1");
            case "2": return m.userType.equals("2");
            case "3": return m.userType.equals("1") && member;
            case "4": return member;
            case "5": return m.userType.equals("0") && member;
            case "6": return m.userType.equals("2") && member;
            case "7": return m.userType.equals("4");
            case "8": return m.userType.equals("0") && !member;
            default: return true;
        }
    }

    private Map<String, Object> orders(User m, List<Order> list, Map<String, String> p) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("userName", m.nickName);
        c.put("tradeNum", String.valueOf(list.size()));
        c.put("tradeSum", sum(list, true));
        c.put("returnSum", sum(list, false));
        c.putAll(page(list, p, "list"));
        return c;
    }

    private static String sum(List<Order> list, boolean price) {
        BigDecimal s = BigDecimal.ZERO;
        for (Order o : list) s = s.add(new BigDecimal(price ? o.totalPrice : o.headOfficeFee));
        return money(s);
    }

    /** [from, to) in ms from "yyyy-M-d " texts (either may be empty). */
    private static long[] range(String start, String end) throws Fail {
        return new long[]{start.trim().isEmpty() ? Long.MIN_VALUE : day(start),
                end.trim().isEmpty() ? Long.MAX_VALUE : day(end) + 86400000L};
    }

    private static long day(String s) throws Fail {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            f.setLenient(false);
            return f.parse(s.trim()).getTime();
        } catch (ParseException e) {
            throw new Fail("日期格式不正确");
        }
    }

    private static boolean in(long[] range, String ms) {
        long t = Long.parseLong(ms);
        return t >= range[0] && t < range[1];
    }

    private static Map<String, Object> page(List<?> all, Map<String, String> p, String key) {
        int index = parse(p.get("pageIndex"), 0), size = parse(p.get("pageSize"), 20);
        if (index < 0) index = 0;
        if (size <= 0) size = 20;
        int from = (int) Math.min((long) index * size, all.size()), to = Math.min(from + size, all.size());
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("isLastPage", to >= all.size() ? "1" : "0");
        c.put(key, new ArrayList<>(all.subList(from, to)));
        return c;
    }

    private static int parse(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    private String saveImage(String name, String base64) throws Fail {
        byte[] bytes;
        try { bytes = Base64.getDecoder().decode(base64.trim()); } catch (IllegalArgumentException e) { bytes = new byte[0]; }
        if (bytes.length == 0) throw new Fail("图片格式不正确");
        String file = name + "_" + (++seq) + ".jpg";
        files.put(file, bytes);
        return host + "/files/" + file;
    }

    private String next(String prefix) { return prefix + (++seq); }
    private static String now() { return String.valueOf(System.currentTimeMillis()); }
    private static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private static <T> T find(List<T> list, Predicate<T> test) {
        for (T t : list) if (test.test(t)) return t;
        return null;
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
        return m;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>() {
            @Override public String get(Object k) { String v = super.get(k); return v == null ? "" : v; }
        };
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    // ---- files and pages ----
    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(name);
            if (bytes == null && name.endsWith(".png")) files.put(name, bytes = png(0x404040 | (name.hashCode() & 0xbfbfbf)));
        }
        if (bytes == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : "application/vnd.android.package-archive", bytes);
    }

    private void servePage(HttpExchange ex) throws IOException {
        String url = host + ex.getRequestURI().getPath(), title = "页面", text = "";
        synchronized (this) {
            for (Activity a : data.activities) if (a.h5Url.equals(url)) { title = a.title; text = a.description; }
            for (News n : data.news) if (n.newsUrl.equals(url)) { title = n.title; text = n.articleAbstract; }
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p><p>(stand-in page)</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** A 48x48 PNG of one colour. */
    private static byte[] png(int rgb) {
        int w = 48, h = 48;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + w * 3);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), o = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        o.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return o.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] d) {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(d);
        o.writeBytes(ByteBuffer.allocate(4).putInt(d.length).array());
        o.writeBytes(t);
        o.writeBytes(d);
        o.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
