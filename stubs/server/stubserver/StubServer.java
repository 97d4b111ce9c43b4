// Stand-in for the app's backend (HTTP API, captcha, SMS gateway, attachments, Aliyun OSS, IM service): in memory, seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The board client's backend as one small HTTP server: the ApiService endpoints in the BaseResponse envelope,
 * the captcha image, SMS codes (printed), attachments served under files/, path-style OSS objects and the IM
 * protocol under im/. Run from the project root: {@code java stubserver.StubServer <port>}.
 */
public class StubServer {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Path SEED_DIR = Paths.get("stubs", "server");
    private static final int TEACHER = 1, STUDENT = 2, PARENT = 3;
    private static final List<String> SMS_TYPES = Arrays.asList("Register", "ChangeMobile", "ForgetPassword");
    private static final List<String> RELATIONS = Arrays.asList("Parents", "Father", "Mother", "Other");
    private static final List<String> RECV_OPTS = Arrays.asList("ReceiveAndNotify", "ReceiveNotNotify", "NotReceive");
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final Random rnd = new SecureRandom();
    private final Seed db;
    private final Map<Integer, Attach> files = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(); // mobile + "/" + SmsType -> code
    private final Map<String, String> lastSms = new HashMap<>(); // mobile -> last code sent
    private final Map<String, byte[]> oss = new HashMap<>(); // bucket/objectKey -> bytes
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Event> events = new ArrayList<>();
    private String captcha;
    private long eventSeq = 1, msgSeq; // poll cursors start at 1: since=0 means "from now"

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        db = GSON.fromJson(new String(Files.readAllBytes(SEED_DIR.resolve("seed.json")), UTF_8), Seed.class);
        for (SeedFile f : db.files) {
            byte[] data = f.image != null ? png(f.image, Math.max(64, f.image.length() * 24), 64, false)
                    : f.path != null ? Files.readAllBytes(SEED_DIR.resolve(f.path))
                    : f.text != null ? f.text.getBytes(UTF_8) : Base64.getDecoder().decode(f.base64);
            addFile(f.id, f.name, data);
        }
        for (Group g : db.groups) {
            g.faceUrl = fileUrl(files.get(g.faceId));
            for (Member m : g.members) m.joinTime = g.createTime;
            for (Msg m : g.messages) {
                m.msgId = "m" + (++msgSeq);
                m.seq = g.messages.indexOf(m) + 1;
                m.elems = new JsonArray();
                m.elems.add(GSON.toJsonTree(m("type", "Text", "text", m.text)));
            }
        }
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    /** Starts a server on the port (0 = a free one), seeded from stubs/server/seed.json under the working dir. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last captcha code drawn. */
    public synchronized String captcha() {
        return captcha;
    }

    /** The last SMS code made for this mobile. */
    public synchronized String smsCode(String mobile) {
        return lastSms.get(mobile);
    }

    /** The user's userSig expires: their IM sessions get sigExpired, and IM login needs a fresh token call. */
    public synchronized void expireSig(String userId) {
        User u = user(userId);
        if (u == null) return;
        u.sig = null;
        for (Session s : sessions.values()) {
            if (s.userId == u.userId && s.alive) event(null, s.id, null, m("type", "sigExpired"));
        }
    }

    /** The user's HTTP tokens expire: their next API call gets 401. */
    public synchronized void expireToken(String userId) {
        tokens.values().removeIf(id -> String.valueOf(id).equals(userId));
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Reply y;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                y = route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            y = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", y.type);
        if (y.etag != null) ex.getResponseHeaders().set("ETag", y.etag);
        boolean empty = y.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(y.status, empty ? -1 : y.body.length);
        if (!empty) ex.getResponseBody().write(y.body);
        ex.close();
    }

    private Reply route(Req r) {
        String p = r.path;
        if (p.startsWith("im/")) {
            try {
                return json(m("code", 0, "msg", "", "data", im(r, p.substring(3))));
            } catch (Fail f) {
                return json(m("code", f.code, "msg", f.getMessage()));
            }
        }
        if (p.startsWith("files/")) return file(p.substring(6));
        if (p.startsWith("icons/")) return new Reply(200, "image/png", png(iconLabel(parseInt(p.replaceAll("\\D", ""))), 48, 48, false));
        if (p.equals("api/systems/captcha")) {
            StringBuilder c = new StringBuilder();
            for (int i = 0; i < 4; i++) c.append(CAPTCHA_CHARS.charAt(rnd.nextInt(CAPTCHA_CHARS.length())));
            captcha = c.toString();
            System.out.println("captcha: " + captcha);
            return new Reply(200, "image/png", png(captcha, 100, 40, true));
        }
        if (p.equals("token") || p.startsWith("api/")) {
            try {
                return json(m("statusCode", 200, "message", "成功", "body", api(r, p)));
            } catch (Fail f) {
                return json(m("statusCode", f.code, "message", f.getMessage()));
            }
        }
        return oss(r);
    }

    private Reply file(String rest) {
        String seg = rest.split("/")[0];
        Attach a = seg.matches("\\d+") ? files.get(parseInt(seg)) : null;
        for (Attach x : files.values()) if (a == null && x.name.equals(rest)) a = x;
        if (a == null) return new Reply(404, "text/plain; charset=utf-8", "no such file".getBytes(UTF_8));
        String type = URLConnection.guessContentTypeFromName(a.name);
        return new Reply(200, type != null ? type : "application/octet-stream", a.data);
    }

    /** Path-style OSS: PUT /bucket/key stores, GET/HEAD return; the signature is not checked. */
    private Reply oss(Req r) {
        // Only PUT, GET and HEAD are served here: a DELETE, or a POST such as the multipart or
        // form uploads that OSS accepts, gets the NoSuchKey 404 below.
        byte[] data = r.method.equals("PUT") ? r.body : oss.get(r.path);
        // A bare bucket path gets NoSuchKey too, and buckets are never told apart, whereas OSS
        // lists a bucket on GET and answers NoSuchBucket for one that does not exist.
        if (r.path.indexOf('/') <= 0 || data == null || !Arrays.asList("PUT", "GET", "HEAD").contains(r.method)) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message></Error>";
            return new Reply(404, "application/xml", xml.getBytes(UTF_8));
        }
        if (r.method.equals("PUT")) oss.put(r.path, data);
        // Request headers such as Range and Content-Type are ignored, so a GET always returns the
        // whole object as application/octet-stream, while OSS serves byte ranges and returns the
        // Content-Type given at upload.
        Reply y = new Reply(200, "application/octet-stream", r.method.equals("PUT") ? new byte[0] : data);
        y.etag = "\"" + md5(data).toUpperCase() + "\"";
        return y;
    }

    // ---- API (BaseResponse envelope) ----

    private Object api(Req r, String p) {
        switch (p) {
            case "token": {
                Map<String, String> f = form(new String(r.body, UTF_8));
                if (!"password".equals(f.get("grant_type"))) throw new Fail(400, "不支持的授权方式");
                User u = byMobile(f.get("username"));
                if (u == null || !u.password.equals(f.get("password"))) throw new Fail(400, "用户名或密码错误");
                String token = hex(16);
                tokens.put(token, u.userId);
                u.sig = hex(24);
                Map<String, Object> o = userJson(u);
                o.put("accessToken", token);
                o.put("access_token", token);
                o.put("tokenType", "Bearer");
                o.put("userSig", u.sig);
                o.put("clientId", f.get("client_id"));
                return o;
            }
            case "api/users/forgetpwd": {
                User u = byMobile(r.s("mobile"));
                if (u == null) throw new Fail(404, "该手机号码未注册");
                String pwd = newPassword(r.s("newPwd"), r.s("confirmNewPwd"));
                checkSms(u.mobile, "ForgetPassword", r.s("verifyCode"), true);
                u.password = pwd;
                return m();
            }
            case "api/systems/checkcaptcha":
                checkCaptcha(r.q.get("captcha"));
                return m();
            case "api/systems/sendverifycode": {
                String mobile = mobile(r.s("mobile")), type = r.s("smsType");
                if (!SMS_TYPES.contains(type)) throw new Fail(400, "短信类型错误");
                if (r.s("captcha") != null) checkCaptcha(r.s("captcha"));
                boolean known = byMobile(mobile) != null;
                if (type.equals("ForgetPassword") && !known) throw new Fail(404, "该手机号码未注册");
                if (!type.equals("ForgetPassword") && known) throw new Fail(409, "该手机号码已注册");
                String code = String.format("%06d", rnd.nextInt(1000000));
                smsCodes.put(mobile + "/" + type, code);
                lastSms.put(mobile, code);
                System.out.println("SMS " + type + " to " + mobile + ": " + code);
                return m();
            }
            case "api/systems/checkverifycode":
                checkSms(r.s("mobile"), r.s("smsType"), r.s("code"), false);
                return m();
            case "api/appguardians/register": {
                String mobile = mobile(r.s("parentsMobile")), pwd = r.s("password");
                if (byMobile(mobile) != null) throw new Fail(409, "该手机号码已注册");
                if (pwd == null || pwd.isEmpty()) throw new Fail(400, "密码不能为空");
                List<Student> kids = new ArrayList<>();
                for (JsonElement e : r.arr("students")) kids.add(student(e.getAsInt()));
                if (kids.isEmpty()) throw new Fail(400, "请添加学生信息");
                relation(r.s("relation"));
                checkSms(mobile, "Register", r.s("verifyCode"), true);
                User u = new User();
                u.userId = next(db.users, x -> x.userId);
                u.userType = PARENT;
                u.userName = u.nickName = "家长" + mobile.substring(7);
                u.userCode = "P" + u.userId;
                u.mobile = mobile;
                u.password = pwd;
                u.schoolId = kids.get(0).schoolId;
                db.users.add(u);
                for (Student s : kids) link(u, s, r.s("relation"));
                return m();
            }
            case "api/appguardians/verifystudent": {
                List<Integer> ids = new ArrayList<>();
                for (JsonElement e : r.arr("students")) {
                    JsonObject o = e.getAsJsonObject();
                    int school = num(o, "schoolId") != 0 ? num(o, "schoolId") : r.i("schoolId");
                    String name = str(o, "studentName"), code = str(o, "studentCode");
                    Student s = db.students.stream().filter(x -> x.schoolId == school && x.studentCode.equals(code)
                            && x.studentName.equals(name)).findFirst().orElse(null);
                    if (s == null) throw new Fail(404, "未找到学生" + name + "(" + code + ")，请核对学校、姓名和学号");
                    ids.add(s.studentId);
                }
                if (ids.isEmpty()) throw new Fail(400, "请添加学生信息");
                return m("items", ids);
            }
            case "api/appschools/search": {
                String kw = r.s("keyword");
                List<Object> items = db.schools.stream().filter(s -> matches(kw, s.name, s.area)).map(s -> m("id", s.id,
                        "name", s.name, "tenantId", 0, "schoolTypeName", s.schoolTypeName, "mobile", s.mobile,
                        "linkName", s.linkName, "area", s.area)).collect(Collectors.toList());
                return page(items, r.i("pageIndex"), r.i("pageSize"));
            }
            case "api/systems/appupdatecheck": {
                int platform = r.qi("platform");
                String ver = r.q.get("ver");
                if (ver == null || ver.isEmpty()) throw new Fail(400, "版本号不能为空");
                Version v = db.versions.stream().filter(x -> x.platform == platform).findFirst().orElse(null);
                if (v == null) throw new Fail(404, "没有该平台的版本信息");
                return m("id", v.id, "ver", v.ver, "content", v.content, "url", fileUrl(files.get(v.fileId)),
                        "isUpdate", compareVersions(ver, v.ver) < 0 ? 1 : 0, "isForce", v.isForce, "platform", v.platform);
            }
            default:
                return userApi(r, p, me(r));
        }
    }

    /** The calls that need a signed-in user. */
    private Object userApi(Req r, String p, User me) {
        switch (p) {
            case "api/appmessages/search": {
                int school = r.i("schoolId") != 0 ? r.i("schoolId") : me.schoolId;
                String kw = r.s("keyword");
                List<Object> items = db.notices.stream().filter(n -> n.schoolId == school && matches(kw, n.title, n.content))
                        .sorted(Comparator.comparing((Notice n) -> n.postTime).reversed())
                        .map(n -> notice(n, me)).collect(Collectors.toList());
                return page(items, r.i("pageIndex"), r.i("pageSize"));
            }
            case "api/appmessages/detail":
                return notice(notice(r.qi("id")), me);
            case "api/appmessages/markread":
                notice(r.qi("id")).readBy.add(me.userId);
                return m();
            case "api/appguardians/mystudents": {
                List<Object> out = new ArrayList<>();
                for (Guardian g : db.guardians) {
                    if (g.parentsId != me.userId) continue;
                    Student s = student(g.studentId);
                    out.add(m("userType", STUDENT, "userId", s.userId, "userName", s.studentName, "schoolId", s.schoolId,
                            "schoolName", school(s.schoolId).name, "studentId", s.studentId, "studentCode", s.studentCode,
                            "studentName", s.studentName, "guardianId", me.userId));
                }
                return out;
            }
            case "api/appguardians/delete": {
                int id = r.qi("id");
                if (!db.guardians.removeIf(g -> g.parentsId == me.userId && g.studentId == id)) {
                    throw new Fail(404, "该学生不在您的名下");
                }
                return m();
            }
            case "api/appguardians/addmystudent": {
                if (me.userType != PARENT) throw new Fail(403, "只有家长可以添加学生");
                Student s = student(r.i("studentId"));
                if (db.guardians.stream().anyMatch(g -> g.parentsId == me.userId && g.studentId == s.studentId)) {
                    throw new Fail(409, "该学生已添加");
                }
                Guardian g = link(me, s, r.s("relation"));
                return m("id", g.id, "parentsId", me.userId, "studentId", s.studentId, "relation", relation(g.relation),
                        "schoolId", s.schoolId, "tenantId", 0, "parentsName", me.userName, "parentsMobile", me.mobile);
            }
            case "api/appusers/changepwd":
                if (!me.password.equals(r.s("orginPwd"))) throw new Fail(400, "原密码错误");
                me.password = newPassword(r.s("newPwd"), r.s("confirmNewPwd"));
                return m();
            case "api/appusers/changemobile": {
                String mobile = mobile(r.s("mobile")), old = r.s("oldMobile");
                if (old != null && !old.equals(me.mobile)) throw new Fail(400, "原手机号码不正确");
                if (byMobile(mobile) != null) throw new Fail(409, "该手机号码已注册");
                checkSms(mobile, "ChangeMobile", r.s("verifyCode"), true);
                me.mobile = mobile;
                return m();
            }
            case "api/appims/modifygroupname": {
                Group g = managedGroup(r.q.get("groupId"), me);
                String name = r.q.get("groupName");
                if (name == null || name.trim().isEmpty()) throw new Fail(400, "群名称不能为空");
                g.name = name.trim();
                groupChanged(g, members(g));
                return m();
            }
            case "api/appims/modifygroupavatar": {
                Group g = managedGroup(r.q.get("groupId"), me);
                Attach a = files.get(r.qi("fileId"));
                if (a == null) throw new Fail(404, "文件不存在");
                g.faceUrl = fileUrl(a);
                groupChanged(g, members(g));
                return m();
            }
            case "api/appusers/qrcodeverify": {
                String uuid = r.s("uuid");
                if (uuid == null || uuid.isEmpty()) throw new Fail(400, "二维码无效");
                System.out.println("QR login " + uuid + " (device " + r.s("deviceCode") + ") by user " + me.userId);
                return uuid;
            }
            case "api/appclouddisks/search": {
                String type = r.s("diskType");
                if (!"Class".equals(type) && !"User".equals(type)) throw new Fail(400, "网盘类型错误");
                int school = r.i("schoolId") != 0 ? r.i("schoolId") : me.schoolId, parent = r.i("parentId");
                List<Object> items = db.disk.stream().filter(d -> d.diskType.equals(type) && d.parentId == parent
                        && (type.equals("Class") ? d.schoolId == school : d.userId == me.userId))
                        .sorted(Comparator.comparing((Disk d) -> d.fileType > 3).thenComparing(d -> d.name))
                        .map(this::cloudFile).collect(Collectors.toList());
                return page(items, r.i("pageIndex"), r.i("pageSize"));
            }
            case "api/clouddisks/getfileinfo": {
                int id = r.qi("id");
                Disk d = db.disk.stream().filter(x -> x.id == id).findFirst().orElse(null);
                if (d == null) throw new Fail(404, "文件不存在");
                if (d.diskType.equals("User") && d.userId != me.userId) throw new Fail(403, "无权访问该文件");
                if (d.fileType <= 3) throw new Fail(400, "文件夹没有文件信息");
                Attach a = files.get(d.fileId);
                return m("id", String.valueOf(d.id), "name", d.name, "path", filePath(a), "fileUrl", fileUrl(a),
                        "tenantId", "0", "creater", user(String.valueOf(d.userId)).userName, "fileType", ext(d.name),
                        "remark", "", "hash", md5(a.data));
            }
            case "api/appteachers/communicationlist": {
                if (me.userType != TEACHER) throw new Fail(403, "只有老师可以查看通讯录");
                Map<School, List<Object>> bySchool = new LinkedHashMap<>();
                for (int classId : me.classIds) {
                    School s = schoolOfClass(classId);
                    String cname = s.classes.stream().filter(c -> c.id == classId).findFirst().get().name;
                    bySchool.computeIfAbsent(s, k -> new ArrayList<>()).add(m("classId", classId, "className", cname,
                            "schoolName", s.name));
                }
                List<Object> out = new ArrayList<>();
                bySchool.forEach((s, cs) -> out.add(m("schoolId", s.id, "schoolName", s.name, "classes", cs)));
                return m("communicationLists", out);
            }
            case "api/appteachers/communicationdetail": {
                if (me.userType != TEACHER) throw new Fail(403, "只有老师可以查看通讯录");
                int classId = r.i("classId");
                if (!me.classIds.contains(classId)) throw new Fail(403, "无权查看该班级");
                String kw = r.s("keyword");
                List<Object> items = new ArrayList<>();
                for (Student s : db.students) {
                    if (s.classId != classId) continue;
                    User su = user(String.valueOf(s.userId));
                    if (su != null && matches(kw, su.userName, su.mobile)) items.add(contact(su, su.userName));
                    for (Guardian g : db.guardians) {
                        User pu = g.studentId == s.studentId ? user(String.valueOf(g.parentsId)) : null;
                        String name = pu == null ? null : pu.userName + "（" + s.studentName + "家长）";
                        if (pu != null && matches(kw, name, pu.mobile)) items.add(contact(pu, name));
                    }
                }
                return page(items, r.i("pageIndex"), r.i("pageSize"));
            }
            case "api/attachments/upload": {
                String exts = r.q.get("exts"), attachName = r.q.get("attachName");
                List<Object[]> parts = multipart(r.body, r.h.getFirst("Content-Type"));
                if (parts.isEmpty()) throw new Fail(400, "请选择要上传的文件");
                List<Object> out = new ArrayList<>();
                for (Object[] part : parts) {
                    String name = attachName != null && !attachName.isEmpty() && parts.size() == 1 ? attachName : (String) part[0];
                    if (exts != null && !exts.isEmpty() && !exts.equals("*")
                            && !Arrays.asList(exts.toLowerCase().split(",")).contains(ext(name))) {
                        throw new Fail(400, "不支持的文件类型：" + name);
                    }
                    Attach a = addFile(0, name, (byte[]) part[1]);
                    out.add(m("id", a.id, "tenantId", 0, "name", a.name, "path", filePath(a), "fileUrl", fileUrl(a),
                            "fileType", ext(a.name), "remark", "", "hash", md5(a.data)));
                }
                return out;
            }
            default:
                throw new Fail(404, "接口不存在：" + p);
        }
    }

    private User me(Req r) {
        String auth = r.h.getFirst("Authorization");
        Integer id = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (id == null) throw new Fail(401, "登录已失效，请重新登录");
        return user(String.valueOf(id));
    }

    private void checkCaptcha(String code) {
        if (captcha == null || !captcha.equalsIgnoreCase(code)) throw new Fail(400, "图形验证码错误");
    }

    private void checkSms(String mobile, String type, String code, boolean consume) {
        String key = mobile + "/" + type;
        if (code == null || !code.equals(smsCodes.get(key))) throw new Fail(400, "验证码错误");
        if (consume) smsCodes.remove(key);
    }

    private static String mobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail(400, "手机号码不正确");
        return mobile;
    }

    private static String newPassword(String pwd, String confirm) {
        if (pwd == null || pwd.isEmpty()) throw new Fail(400, "新密码不能为空");
        if (!pwd.equals(confirm)) throw new Fail(400, "两次输入的密码不一致");
        return pwd;
    }

    private static int relation(String relation) {
        int i = RELATIONS.indexOf(relation);
        if (i < 0) throw new Fail(400, "关系类型错误");
        return i;
    }

    private Guardian link(User parent, Student s, String relation) {
        relation(relation);
        Guardian g = new Guardian();
        g.id = next(db.guardians, x -> x.id);
        g.parentsId = parent.userId;
        g.studentId = s.studentId;
        g.relation = relation;
        db.guardians.add(g);
        return g;
    }

    private Map<String, Object> userJson(User u) {
        return m("userType", u.userType, "userName", u.userName, "userCode", u.userCode, "nickName", u.nickName,
                "avatarUrl", avatarUrl(u), "userId", u.userId, "tenantId", 0, "schoolId", u.schoolId,
                "schoolName", school(u.schoolId).name, "mobile", u.mobile);
    }

    private Map<String, Object> notice(Notice n, User me) {
        return m("id", n.id, "title", n.title, "content", n.content, "postTime", n.postTime, "isRead", n.readBy.contains(me.userId));
    }

    private Map<String, Object> cloudFile(Disk d) {
        int level = 1;
        for (Disk p = d; p.parentId != 0; level++) {
            int pid = p.parentId;
            p = db.disk.stream().filter(x -> x.id == pid).findFirst().get();
        }
        long size = d.fileType > 3 ? files.get(d.fileId).data.length : 0;
        String sizeName = d.fileType <= 3 ? "" : size < 1024 ? size + "B"
                : size < 1 << 20 ? String.format("%.1fKB", size / 1024.0) : String.format("%.1fMB", size / 1048576.0);
        return m("id", d.id, "userId", d.userId, "parentId", d.parentId, "classId", d.classId,
                "diskType", d.diskType.equals("User") ? 0 : 1, "fileType", d.fileType, "icon", base + "icons/" + d.fileType + ".png",
                "sizeName", sizeName, "name", d.name, "createTime", d.createTime, "level", level);
    }

    private Map<String, Object> contact(User u, String name) {
        return m("name", name, "mobile", u.mobile, "imgUrl", avatarUrl(u), "userId", u.userId);
    }

    private Group managedGroup(String groupId, User me) {
        Group g = group(groupId);
        if (g == null) throw new Fail(404, "群组不存在");
        Member m = member(g, me.userId);
        if (m == null || m.role.equals("Normal")) throw new Fail(403, "只有群主或管理员可以修改群资料");
        return g;
    }

    // ---- IM (see the IM protocol: {code, msg, data}) ----

    private Object im(Req r, String p) {
        if (p.equals("login")) {
            User u = user(r.s("identifier"));
            if (u == null || u.sig == null || !u.sig.equals(r.s("userSig"))) throw new Fail(70001, "identifier 或 userSig 无效");
            for (Session o : sessions.values()) {
                if (o.userId == u.userId && o.alive) {
                    o.alive = false;
                    event(null, o.id, null, m("type", "forceOffline"));
                }
            }
            Session s = new Session();
            s.id = hex(16);
            s.userId = u.userId;
            sessions.put(s.id, s);
            return m("session", s.id);
        }
        Session s = sessions.get(r.h.getFirst("X-Im-Session"));
        if (s != null && !s.alive && p.equals("poll")) sessions.remove(s.id); // an ended session hears why, once
        else if (s == null || !s.alive) throw new Fail(6014, "未登录或会话已失效");
        int uid = s.userId;
        switch (p) {
            case "logout":
                sessions.remove(s.id);
                return m();
            case "groups":
                return db.groups.stream().filter(g -> member(g, uid) != null).map(g -> groupJson(g, uid)).collect(Collectors.toList());
            case "group":
                return groupJson(imGroup(r, uid), uid);
            case "members":
                return imGroup(r, uid).members.stream().map(m -> {
                    User u = user(String.valueOf(m.userId));
                    return m("identifier", String.valueOf(m.userId), "name", u.userName, "nameCard", m.nameCard,
                            "avatar", avatarUrl(u), "role", m.role, "joinTime", m.joinTime);
                }).collect(Collectors.toList());
            case "messages": {
                Group g = imGroup(r, uid);
                long before = r.argLong("beforeSeq");
                long count = r.argLong("count") > 0 ? r.argLong("count") : 20;
                List<Object> out = new ArrayList<>();
                for (int i = g.messages.size() - 1; i >= 0 && out.size() < count; i--) {
                    if (before <= 0 || g.messages.get(i).seq < before) out.add(msgJson(g, g.messages.get(i)));
                }
                return out;
            }
            case "send": {
                Group g = imGroup(r, uid);
                JsonElement elems = r.json().get("elems");
                if (elems == null || !elems.isJsonArray() || elems.getAsJsonArray().size() == 0) {
                    throw new Fail(10004, "消息内容不能为空");
                }
                Msg m = new Msg();
                m.msgId = "m" + (++msgSeq);
                m.seq = g.messages.isEmpty() ? 1 : g.messages.get(g.messages.size() - 1).seq + 1;
                m.sender = uid;
                m.time = System.currentTimeMillis() / 1000;
                m.elems = elems.getAsJsonArray();
                g.messages.add(m);
                List<Integer> to = new ArrayList<>();
                for (Member x : g.members) {
                    if (x.userId == uid || x.recvOpt.equals("NotReceive")) continue;
                    x.unread++;
                    to.add(x.userId);
                }
                Map<String, Object> json = msgJson(g, m);
                event(to, null, json, null);
                return json;
            }
            case "upload": {
                String name = r.h.getFirst("X-File-Name");
                Attach a = addFile(0, name == null || name.isEmpty() ? "file" : dec(name), r.body);
                return m("url", fileUrl(a));
            }
            case "read":
                member(imGroup(r, uid), uid).unread = 0;
                return m();
            case "recvopt": {
                String opt = r.arg("opt");
                if (!RECV_OPTS.contains(opt)) throw new Fail(10004, "接收选项无效");
                member(imGroup(r, uid), uid).recvOpt = opt;
                return m();
            }
            case "quit": {
                Group g = imGroup(r, uid);
                if (g.owner == uid) throw new Fail(10004, "群主不能退出群组");
                g.members.remove(member(g, uid));
                groupChanged(g, members(g));
                return m();
            }
            case "dismiss": {
                Group g = imGroup(r, uid);
                if (g.owner != uid) throw new Fail(10004, "只有群主可以解散群组");
                db.groups.remove(g);
                groupChanged(g, members(g));
                return m();
            }
            case "revoke": {
                Group g = imGroup(r, uid);
                String msgId = r.arg("msgId");
                Msg m = g.messages.stream().filter(x -> x.msgId.equals(msgId)).findFirst().orElse(null);
                if (m == null || m.sender != uid) throw new Fail(10004, "只能撤回自己发送的消息");
                m.revoked = true;
                event(members(g), null, null, m("type", "revoked", "groupId", g.groupId, "msgId", m.msgId));
                return m();
            }
            case "modify": {
                Group g = imGroup(r, uid);
                if (member(g, uid).role.equals("Normal")) throw new Fail(10004, "只有群主或管理员可以修改群资料");
                JsonObject o = r.json();
                if (o.has("name")) g.name = str(o, "name");
                if (o.has("introduction")) g.introduction = str(o, "introduction");
                if (o.has("notification")) g.notification = str(o, "notification");
                if (o.has("faceUrl")) g.faceUrl = str(o, "faceUrl");
                groupChanged(g, members(g));
                return m();
            }
            case "poll": {
                long since = r.argLong("since");
                List<Object> msgs = new ArrayList<>(), evs = new ArrayList<>();
                for (Event e : events) {
                    // Events for this very session count even before its first poll; others only after the cursor.
                    if (e.sessionId != null ? !e.sessionId.equals(s.id) || e.n <= since : since <= 0 || e.n <= since || !e.users.contains(uid)) continue;
                    if (e.msg != null) msgs.add(e.msg);
                    else evs.add(e.event);
                }
                return m("cursor", eventSeq, "msgs", msgs, "events", evs);
            }
            default:
                throw new Fail(10004, "未知请求：" + p);
        }
    }

    private Group imGroup(Req r, int uid) {
        Group g = group(r.arg("groupId"));
        if (g == null) throw new Fail(10010, "群组不存在");
        if (member(g, uid) == null) throw new Fail(10007, "不是群成员");
        return g;
    }

    private Map<String, Object> groupJson(Group g, int uid) {
        Member me = member(g, uid);
        Msg last = g.messages.isEmpty() ? null : g.messages.get(g.messages.size() - 1);
        return m("groupId", g.groupId, "name", g.name, "faceUrl", g.faceUrl, "introduction", g.introduction,
                "notification", g.notification, "owner", String.valueOf(g.owner), "memberNum", g.members.size(),
                "createTime", g.createTime, "selfRole", me.role, "recvOpt", me.recvOpt, "unread", me.unread,
                "lastMsg", last == null ? null : msgJson(g, last));
    }

    private Map<String, Object> msgJson(Group g, Msg m) {
        User u = user(String.valueOf(m.sender));
        Member mb = member(g, m.sender);
        return m("msgId", m.msgId, "seq", m.seq, "groupId", g.groupId, "sender", String.valueOf(m.sender),
                "senderName", mb != null && !mb.nameCard.isEmpty() ? mb.nameCard : u.userName, "senderAvatar", avatarUrl(u),
                "time", m.time, "revoked", m.revoked, "elems", m.elems);
    }

    private void groupChanged(Group g, Collection<Integer> to) {
        event(to, null, null, m("type", "groupChanged", "groupId", g.groupId));
    }

    private void event(Collection<Integer> users, String sessionId, Object msg, Object ev) {
        Event e = new Event();
        e.n = ++eventSeq;
        e.users = users;
        e.sessionId = sessionId;
        e.msg = msg;
        e.event = ev;
        events.add(e);
    }

    private static List<Integer> members(Group g) {
        return g.members.stream().map(x -> x.userId).collect(Collectors.toList());
    }

    private static Member member(Group g, int uid) {
        return g.members.stream().filter(x -> x.userId == uid).findFirst().orElse(null);
    }

    // ---- lookups and helpers ----

    private Group group(String id) {
        return db.groups.stream().filter(g -> g.groupId.equals(id)).findFirst().orElse(null);
    }

    private User user(String id) {
        return db.users.stream().filter(u -> String.valueOf(u.userId).equals(id)).findFirst().orElse(null);
    }

    private User byMobile(String mobile) {
        return db.users.stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private School school(int id) {
        return db.schools.stream().filter(s -> s.id == id).findFirst().orElseThrow(() -> new Fail(404, "学校不存在"));
    }

    private School schoolOfClass(int classId) {
        return db.schools.stream().filter(s -> s.classes.stream().anyMatch(c -> c.id == classId)).findFirst().get();
    }

    private Student student(int id) {
        return db.students.stream().filter(s -> s.studentId == id).findFirst().orElseThrow(() -> new Fail(404, "学生不存在"));
    }

    private Notice notice(int id) {
        return db.notices.stream().filter(n -> n.id == id).findFirst().orElseThrow(() -> new Fail(404, "消息不存在"));
    }

    private Attach addFile(int id, String name, byte[] data) {
        Attach a = new Attach();
        a.id = id != 0 ? id : files.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        a.name = name;
        a.data = data;
        files.put(a.id, a);
        return a;
    }

    private static String filePath(Attach a) {
        try {
            return "files/" + a.id + "/" + URLEncoder.encode(a.name, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String fileUrl(Attach a) {
        return base + filePath(a);
    }

    private String avatarUrl(User u) {
        return u.avatar == 0 ? null : fileUrl(files.get(u.avatar));
    }

    private static <T> int next(List<T> list, ToIntFunction<T> id) {
        return list.stream().mapToInt(id).max().orElse(0) + 1;
    }

    private static Map<String, Object> page(List<Object> all, int index, int size) {
        size = size > 0 ? size : 20;
        index = Math.max(0, index);
        int pages = (all.size() + size - 1) / size, from = Math.min(all.size(), index * size);
        return m("pageIndex", index, "pageSize", size, "totalCount", all.size(), "total", all.size(), "totalPages", pages,
                "hasPrev", index > 0, "hasNext", index + 1 < pages, "items", all.subList(from, Math.min(all.size(), from + size)));
    }

    private static boolean matches(String keyword, String... texts) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        for (String t : texts) if (t != null && t.contains(keyword.trim())) return true;
        return false;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^\\D+", "").split("\\D+"), y = b.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0,
                    i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** The file parts of a multipart/form-data body: {fileName, bytes}. */
    private static List<Object[]> multipart(byte[] body, String contentType) {
        List<Object[]> parts = new ArrayList<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!bm.find()) throw new Fail(400, "请求格式错误");
        String s = new String(body, ISO_8859_1), b = "--" + bm.group(1);
        for (int i = s.indexOf(b); i >= 0 && !s.startsWith("--", i + b.length()); ) {
            int hs = i + b.length(), he = s.indexOf("\r\n\r\n", hs), end = he < 0 ? -1 : s.indexOf("\r\n" + b, he);
            if (end < 0) break;
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(body, hs, he - hs, UTF_8));
            if (fn.find()) parts.add(new Object[]{fn.group(1), Arrays.copyOfRange(body, he + 4, end)});
            i = end + 2;
        }
        return parts;
    }

    private byte[] png(String text, int w, int h, boolean captcha) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(captcha ? new Color(240, 240, 240) : Color.getHSBColor((text.hashCode() & 255) / 255f, 0.35f, 0.95f));
        g.fillRect(0, 0, w, h);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h / 2));
        if (captcha) {
            for (int i = 0; i < 6; i++) {
                g.setColor(new Color(rnd.nextInt(200), rnd.nextInt(200), rnd.nextInt(200)));
                g.drawLine(rnd.nextInt(w), rnd.nextInt(h), rnd.nextInt(w), rnd.nextInt(h));
            }
            for (int i = 0; i < text.length(); i++) {
                g.setColor(new Color(rnd.nextInt(120), rnd.nextInt(120), rnd.nextInt(120)));
                g.drawString(String.valueOf(text.charAt(i)), 8 + i * 22, h * 2 / 3 + rnd.nextInt(7) - 3);
            }
        } else {
            g.setColor(Color.DARK_GRAY);
            g.drawString(text, (w - g.getFontMetrics().stringWidth(text)) / 2, h * 2 / 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static String iconLabel(int fileType) {
        int i = Arrays.asList(11, 12, 13, 14, 15, 16, 17, 18).indexOf(fileType);
        return fileType <= 3 ? "DIR" : i < 0 ? "FILE" : new String[]{"DOC", "PPT", "IMG", "TXT", "PDF", "XLS", "RAR", "MP4"}[i];
    }

    private static String ext(String name) {
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1).toLowerCase();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", rnd.nextInt(256)));
        return sb.toString();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误：" + s);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
        return m;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String k) {
        String s = str(o, k);
        return s == null || s.isEmpty() ? 0 : parseInt(s);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(UTF_8));
    }

    // ---- request, reply and state types ----

    private static class Req {
        final String method, path;
        final Map<String, String> q;
        final byte[] body;
        final Headers h;
        private JsonObject json;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().substring(1);
            String raw = ex.getRequestURI().getRawQuery();
            q = form(raw == null ? "" : raw);
            h = ex.getRequestHeaders();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            body = out.toByteArray();
        }

        JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = JsonParser.parseString(new String(body, UTF_8));
                    json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (JsonParseException e) {
                    throw new Fail(400, "请求格式错误");
                }
            }
            return json;
        }

        String s(String k) {
            return str(json(), k);
        }

        int i(String k) {
            return num(json(), k);
        }

        JsonArray arr(String k) {
            JsonElement e = json().get(k);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        int qi(String k) {
            return parseInt(q.get(k));
        }

        String arg(String k) {
            return q.containsKey(k) ? q.get(k) : s(k);
        }

        long argLong(String k) {
            String v = arg(k);
            return v == null || v.isEmpty() ? 0 : parseInt(v);
        }
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;
        String etag;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Seed {
        List<Version> versions;
        List<School> schools;
        List<User> users;
        List<Student> students;
        List<Guardian> guardians;
        List<Notice> notices;
        List<SeedFile> files;
        List<Disk> disk;
        List<Group> groups;
    }

    private static class Version {
        int id, platform, fileId, isForce;
        String ver, content;
    }

    private static class School {
        int id;
        String name, schoolTypeName, mobile, linkName, area;
        List<Clazz> classes;
    }

    private static class Clazz {
        int id;
        String name;
    }

    private static class User {
        int userId, userType, schoolId, avatar;
        String userName, userCode, nickName, mobile, password;
        List<Integer> classIds = new ArrayList<>();
        transient String sig;
    }

    private static class Student {
        int studentId, userId, schoolId, classId;
        String studentName, studentCode;
    }

    private static class Guardian {
        int id, parentsId, studentId;
        String relation;
    }

    private static class Notice {
        int id, schoolId;
        String title, content, postTime;
        Set<Integer> readBy = new HashSet<>();
    }

    private static class SeedFile {
        int id;
        String name, image, path, text, base64;
    }

    private static class Disk {
        int id, parentId, schoolId, userId, fileType, fileId;
        Integer classId;
        String diskType, name, createTime;
    }

    private static class Group {
        String groupId, name, faceUrl, introduction, notification;
        int owner, faceId;
        long createTime;
        List<Member> members;
        List<Msg> messages;
    }

    private static class Member {
        int userId, unread;
        String role = "Normal", recvOpt = "ReceiveAndNotify", nameCard = "";
        long joinTime;
    }

    private static class Msg {
        String msgId, text;
        long seq, time;
        int sender;
        boolean revoked;
        JsonArray elems;
    }

    private static class Attach {
        int id;
        String name;
        byte[] data;
    }

    private static class Session {
        String id;
        int userId;
        boolean alive = true;
    }

    private static class Event {
        long n;
        String sessionId;
        Collection<Integer> users;
        Object msg, event;
    }
}
