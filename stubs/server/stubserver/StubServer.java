/*
 * Stand-in for the app's server (the real one can't be had): the /portal/api endpoints of
 * IUserService over plain JDK HTTP and Gson, state in memory, seeded from stubs/server/seed.json.
 * Every reply is 200 {error_code, error_desc, data}; errors carry data null; the "token" header
 * names the user; an unknown or missing token on a user's endpoint answers "token失效".
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the app's HTTP calls from one shared in-memory State: handle takes the class lock for
 * each request and sends /portal/api/ paths to api, /files/ names to stored bytes, known page
 * paths to HTML, and anything else to a 404. api maps the token header to a user and refuses
 * endpoints outside the public list when there is none. It parses the body as a JSON object only
 * when the Content-Type is JSON, then hands it to call, whose switch on the endpoint name does the
 * work and whose runtime exceptions become error replies. Records a user owns are listed, found,
 * edited and deleted only when their owner matches the caller. New users, records and uploaded
 * file names all draw from the one nextId counter. start must run before requests arrive, since it
 * loads the seed when no state exists and binds the port, retrying every half second for up to ten
 * minutes; reset replaces the whole state from the seed file.
 */
public class StubServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    private static final String API = "/portal/api/";
    private static final List<String> PUBLIC = Arrays.asList("login", "register", "wangji", "is_zhuce",
            "gengxin", "kaiji_img", "caidan", "wode_url", "qunfa_ziti");
    private static final Gson gson = new Gson();
    private static final Gson out = new GsonBuilder().serializeNulls().create();

    private static StubServer instance;
    private static State state;

    public static class User {
        public int id, UserRole, DeviceAuth, isWechatPress, car_id = -1, company_id = -1;
        public String username, password, nickName, email, head, agentAdInfo = "", updatedAt, DeviceAuthTim;
    }

    public static class AuthTime {
        public long authLocationTim, authPhoneRecTim, authWechatRecTim;
    }

    /** manager, agent, group and current (the device's user) are user ids, 0 for none. */
    public static class Device {
        public int id, manager, agent, group, current;
        public String deviceAddress, deviceType, updatedAt, deviceManagerAuthTim, deviceGroupAuthTim;
        public AuthTime zgtime = new AuthTime(), jttime = new AuthTime();
    }

    /** A record that belongs to one user (owner = user id). */
    public static class Owned {
        public int id, owner;
    }

    public static class Car extends Owned {
        public String carNumber;
    }

    public static class Company extends Owned {
        public String companyName, taxNum, companyAddress, phone, bankName, bankNumber;
    }

    public static class AgentInfo extends Owned {
        public String AdUrl, companyTitle, companySplashFile, updatedAt;
    }

    public static class WechatGroup extends Owned {
        public String contact, group;
    }

    public static class WechatMsg extends Owned {
        public String msg;
    }

    public static class Menu {
        public String name, url, appid, yanshi_id;
        public int type;
    }

    public static class H5 {
        public String name, url;
    }

    public static class Update {
        public String Vertion, Description, Url;
        public int Update, Vertion_ID;
    }

    public static class State {
        public int nextId = 100;
        public List<User> users = new ArrayList<>();
        public Map<String, Integer> tokens = new HashMap<>();
        public List<Device> devices = new ArrayList<>();
        public List<Car> cars = new ArrayList<>();
        public List<Company> companies = new ArrayList<>();
        public List<AgentInfo> agentInfos = new ArrayList<>();
        public List<WechatGroup> wechatGroups = new ArrayList<>();
        public List<WechatMsg> wechatMsgs = new ArrayList<>();
        public List<Menu> menus = new ArrayList<>();
        public List<H5> h5Links = new ArrayList<>();
        public List<String> splash = new ArrayList<>();
        public String wechatTips;
        public Update update = new Update();
        /** Web pages by path, e.g. "/h5/shop". */
        public Map<String, String> pages = new HashMap<>();
        /** Stored files by name, served at BASE + "files/" + name. */
        public Map<String, byte[]> files = new HashMap<>();

        public User user(String username) {
            for (User u : users) if (username != null && username.equals(u.username)) return u;
            return null;
        }

        public User user(int id) {
            for (User u : users) if (u.id == id) return u;
            return null;
        }

        public Device device(String address) {
            for (Device d : devices) if (d.deviceAddress.equalsIgnoreCase(address == null ? "" : address)) return d;
            return null;
        }
    }

    private static class Err extends RuntimeException {
        Err(String msg) {
            super(msg);
        }
    }

    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server once per JVM (waiting while another process holds the port). */
    public static synchronized StubServer start() throws IOException {
        if (instance != null) return instance;
        if (state == null) reset();
        HttpServer s = null;
        for (long end = System.currentTimeMillis() + 600000; s == null; ) {
            try {
                s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
        s.createContext("/", StubServer::handle);
        s.start();
        instance = new StubServer(s);
        return instance;
    }

    /** Puts the state back to seed.json (path: system property stubserver.seed). */
    public static synchronized void reset() {
        try {
            File f = new File(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
            JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement files = root.remove("files");
            State st = gson.fromJson(root, State.class);
            if (files != null) {
                for (Map.Entry<String, JsonElement> e : files.getAsJsonObject().entrySet()) {
                    st.files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
                }
            }
            state = st;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized State state() {
        if (state == null) reset();
        return state;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server at " + BASE);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = read(ex.getRequestBody());
        int code = 200;
        byte[] reply;
        String type = "application/json; charset=UTF-8";
        synchronized (StubServer.class) {
            if (path.startsWith(API)) {
                reply = api(path.substring(API.length()), ex, body);
            } else if (path.startsWith("/files/") && state.files.containsKey(path.substring(7))) {
                reply = state.files.get(path.substring(7));
                type = URLConnection.guessContentTypeFromName(path);
            } else if (state.pages.containsKey(path)) {
                reply = state.pages.get(path).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=UTF-8";
            } else {
                code = 404;
                reply = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(code, reply.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
        }
    }

    private static byte[] api(String name, HttpExchange ex, byte[] body) {
        JsonObject env = new JsonObject();
        try {
            Integer uid = state.tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
            User u = uid == null ? null : state.user(uid);
            if (u == null && !PUBLIC.contains(name)) throw new Err("token失效");
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject b = ct.startsWith("application/json") && body.length > 0
                    ? new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
            Object data = call(name, b, u, ct, body);
            env.addProperty("error_code", 0);
            env.addProperty("error_desc", "");
            env.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        } catch (RuntimeException e) {
            env = new JsonObject();
            env.addProperty("error_code", 1);
            env.addProperty("error_desc", e instanceof Err ? e.getMessage() : "参数错误: " + e);
            env.add("data", null);
        }
        return out.toJson(env).getBytes(StandardCharsets.UTF_8);
    }

    private static Object call(String name, JsonObject b, User u, String ct, byte[] body) {
        State st = state;
        switch (name) {
            case "login": {
                User found = st.user(str(b, "username"));
                if (found == null || !found.password.equals(str(b, "password"))) throw new Err("用户名或密码错误");
                return login(found);
            }
            case "register": {
                if (st.user(str(b, "username")) != null) throw new Err("该手机号已注册");
                User n = newUser(str(b, "username"));
                n.password = str(b, "password");
                return login(n);
            }
            case "wangji": {
                User found = st.user(str(b, "username"));
                if (found == null) throw new Err("该用户不存在");
                found.password = str(b, "password");
                return "ok";
            }
            case "is_zhuce":
                return st.user(str(b, "username")) != null ? 1 : 0;
            case "bd_tel": {
                User other = st.user(str(b, "tel"));
                if (other != null && other != u) throw new Err("该手机号已被绑定");
                u.username = str(b, "tel");
                u.password = str(b, "password");
                return "ok";
            }
            case "editemail":
                return u.email = str(b, "email");
            case "editname":
                return u.nickName = str(b, "nickName");
            case "edithead":
                return u.head = str(b, "head");
            case "uploadeimg1":
                return upload(ct, body);
            case "wxkaiguan":
                u.isWechatPress = num(b, "isWechatPress");
                return "ok";
            case "chepailist":
                return mine(st.cars, u);
            case "addchepai":
                return add(st.cars, b, Car.class, u);
            case "editchepai":
                return edit(st.cars, b, Car.class, u);
            case "delchepai":
                st.cars.remove(find(st.cars, num(b, "id"), u));
                if (u.car_id == num(b, "id")) u.car_id = -1;
                return "ok";
            case "morenchepai":
                u.car_id = find(st.cars, num(b, "car_id"), u).id;
                return "ok";
            case "gongsilist":
                return mine(st.companies, u);
            case "addgongsi":
                return add(st.companies, b, Company.class, u);
            case "editgongsi":
                return edit(st.companies, b, Company.class, u);
            case "delgongsi":
                st.companies.remove(find(st.companies, num(b, "id"), u));
                if (u.company_id == num(b, "id")) u.company_id = -1;
                return "ok";
            case "morengongsi":
                u.company_id = find(st.companies, num(b, "company_id"), u).id;
                return "ok";
            case "adddailishang":
                b.addProperty("updatedAt", now());
                u.agentAdInfo = add(st.agentInfos, b, AgentInfo.class, u);
                return u.agentAdInfo;
            case "editdailishang":
                b.addProperty("updatedAt", now());
                return edit(st.agentInfos, b, AgentInfo.class, u);
            case "dailishang":
                for (AgentInfo a : st.agentInfos) {
                    if (a.id == num(b, "id")) {
                        JsonObject j = rec(a);
                        j.addProperty("AgentInfo", a.owner);
                        return j;
                    }
                }
                throw new Err("代理商信息不存在");
            case "isrenzheng":
                return deviceJson(device(b));
            case "shebei":
                for (Device d : st.devices) if (d.id == num(b, "id")) return deviceJson(d);
                throw new Err("设备不存在");
            case "lianjieshebei": {
                Device d = device(b);
                if (d.current != 0 && d.current != u.id) throw new Err("设备已被他人使用");
                d.current = u.id;
                u.DeviceAuth = d.id;
                u.DeviceAuthTim = now();
                return "ok";
            }
            case "bddailishang":
                device(b).agent = bind(device(b).agent, u, "设备已绑定代理商");
                return "ok";
            case "bdjituan":
                device(b).group = bind(device(b).group, u, "设备已绑定集团");
                device(b).deviceGroupAuthTim = now();
                return "ok";
            case "bdzhuguan":
                device(b).manager = bind(device(b).manager, u, "设备已绑定主管");
                device(b).deviceManagerAuthTim = now();
                return "ok";
            case "shebeiliebiao":
            case "shebeidailishang":
            case "shebeijituan": {
                List<JsonObject> list = new ArrayList<>();
                for (Device d : st.devices) {
                    int who = name.equals("shebeiliebiao") ? d.manager : name.equals("shebeijituan") ? d.group : d.agent;
                    if (who == u.id) list.add(deviceJson(d));
                }
                return list;
            }
            case "gengxin":
                return st.update;
            case "kaiji_img":
                return st.splash;
            case "qunfa_ziti":
                return st.wechatTips;
            case "caidan":
                return st.menus;
            case "wode_url":
                return st.h5Links;
            case "is_pass":
            case "bdyanzheng":
                return u.username != null && !u.username.isEmpty() ? 1 : 0;
            case "group_list":
                return mine(st.wechatGroups, u);
            case "add_group":
                return add(st.wechatGroups, b, WechatGroup.class, u);
            case "msg_list":
                return mine(st.wechatMsgs, u);
            case "add_msg":
                return add(st.wechatMsgs, b, WechatMsg.class, u);
            case "edit_msg":
                return edit(st.wechatMsgs, b, WechatMsg.class, u);
            case "del_msg":
                st.wechatMsgs.remove(find(st.wechatMsgs, num(b, "id"), u));
                return "ok";
            default:
                throw new Err("接口不存在: " + name);
        }
    }

    private static JsonObject login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(token, u.id);
        JsonObject j = new JsonObject();
        JsonObject y = userJson(u);
        y.addProperty("token", token);
        j.add("yonghu", y);
        j.addProperty("token", token);
        return j;
    }

    private static User newUser(String username) {
        User n = new User();
        n.id = ++state.nextId;
        n.username = username;
        n.nickName = username;
        n.updatedAt = now();
        state.users.add(n);
        return n;
    }

    private static JsonObject userJson(User u) {
        return u == null ? null : gson.toJsonTree(u).getAsJsonObject();
    }

    private static JsonObject deviceJson(Device d) {
        JsonObject j = gson.toJsonTree(d).getAsJsonObject();
        for (String k : new String[]{"manager", "agent", "group", "current"}) j.remove(k);
        j.add("deviceManager", userJson(state.user(d.manager)));
        j.add("deviceAgent", userJson(state.user(d.agent)));
        j.add("deviceGroupUser", userJson(state.user(d.group)));
        j.add("deviceCurrentAuth", userJson(state.user(d.current)));
        return j;
    }

    private static Device device(JsonObject b) {
        Device d = state.device(str(b, "deviceAddress"));
        if (d == null) throw new Err("设备未认证");
        return d;
    }

    private static int bind(int holder, User u, String taken) {
        if (holder != 0 && holder != u.id) throw new Err(taken);
        return u.id;
    }

    private static JsonObject rec(Owned o) {
        JsonObject j = gson.toJsonTree(o).getAsJsonObject();
        j.remove("owner");
        return j;
    }

    private static List<JsonObject> mine(List<? extends Owned> list, User u) {
        List<JsonObject> r = new ArrayList<>();
        for (Owned o : list) if (o.owner == u.id) r.add(rec(o));
        return r;
    }

    private static <T extends Owned> T find(List<T> list, int id, User u) {
        for (T o : list) if (o.id == id && o.owner == u.id) return o;
        throw new Err("记录不存在");
    }

    private static <T extends Owned> String add(List<T> list, JsonObject b, Class<T> c, User u) {
        T o = gson.fromJson(b, c);
        o.id = ++state.nextId;
        o.owner = u.id;
        list.add(o);
        return String.valueOf(o.id);
    }

    /** Overlays the fields the request carries; fields it leaves out or sends null keep their value. */
    private static <T extends Owned> String edit(List<T> list, JsonObject b, Class<T> c, User u) {
        T o = find(list, num(b, "id"), u);
        JsonObject j = gson.toJsonTree(o).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) if (!e.getValue().isJsonNull()) j.add(e.getKey(), e.getValue());
        j.addProperty("owner", u.id);
        list.set(list.indexOf(o), gson.fromJson(j, c));
        return "ok";
    }

    /** Keeps the multipart part "file" and answers its URL on this server. */
    private static String upload(String ct, byte[] body) {
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"file\"")) continue;
            String head = part.substring(0, h);
            int f = head.indexOf("filename=\"");
            String fname = f < 0 ? "file" : head.substring(f + 10, head.indexOf('"', f + 10));
            fname = (++state.nextId) + "_" + fname.substring(fname.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
            state.files.put(fname, part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            return BASE + "files/" + fname;
        }
        throw new Err("没有上传文件");
    }

    private static String str(JsonObject b, String k) {
        return b.has(k) && !b.get(k).isJsonNull() ? b.get(k).getAsString() : null;
    }

    private static int num(JsonObject b, String k) {
        return b.has(k) && !b.get(k).isJsonNull() ? b.get(k).getAsInt() : 0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }
}
