/*
 * Stands in for the app's backend: a small HTTP server (JDK HttpServer + Gson) with the endpoints the app's
 * Retrofit services call. State is kept per token in memory; `data` bodies are AES/ECB/PKCS5 + base64 with the key
 * of the setting sw.aes.key. Run it as its own program (port: first argument or sw.port, default 8666) or
 * in-process with start(0). Every answer is {"code":200,"message":"ok","body":...}; 401 bad token, 400 bad request,
 * 1001 a reward type past today's limit (with limitType).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class BackendServer {
    static final int LIMIT_CODE = 1001;
    /** Daily limit per reward type: 1/3 feed videos, 4 boxes, 6/7 task videos, 8 task rewards, 9 gold slots, 10 sign double. */
    static final Map<Integer, Integer> LIMITS = Map.of(1, 200, 3, 200, 4, 10, 6, 10, 7, 5, 8, 6, 9, 30, 10, 1);
    static final List<Integer> GOLD_SLOTS = List.of(5, 10, 15);
    static final double[] TIERS = {0.3, 1, 5, 10};
    static final int[] TIER_TIMES = {1, 3, 5, 10};
    static final Map<Integer, Integer> LOGIN_QUOTAS = Map.of(500, 30, 800, 50, 1000, 100, 2000, 150);
    static final String[] CATEGORIES = {"手机", "耳机", "手表", "相机"};
    static final String[] STYLES = {"经典", "轻薄", "旗舰", "青春", "运动"};
    static final String[] SIZES = {"S", "M", "L", "XL"};
    /** title, intent, count, reward (gold). */
    static final Object[][] TASKS = {
            {"看视频领元宝", 1, 10, 300}, {"首页拆宝箱领红包", 2, 3, 200}, {"红包余额达到20元", 3, 20, 500},
            {"首页转盘抽奖", 4, 3, 200}, {"看视频领额外元宝", 5, 5, 300}, {"看视频领钻石", 7, 5, 100}};
    static final int PRODUCTS_PER_TYPE = 12, LOTTERY_STEP = 10, PIECES = 9;
    static final long BOX_COOL_DOWN = 5 * 60 * 1000L;
    /** A new account's red packet (yuan); the level subsidy (rewardGold) paid a day at most (gold). */
    static final double NEW_USER_WELFARE = 0.88;
    static final int DAILY_SUBSIDY = 3000;
    static final String LIMIT_MSG = "今日任务总数已达上限，请明日再来吧~";

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static HttpServer server;
    private static Map<String, User> users;
    private static Map<String, String> devices;
    private static Map<String, Integer> searches;

    static class User {
        final String device;
        String day = "", signedOn = "";
        int score, gold, videoCount, wheelCount, signDay, checks, subsidy;
        double balance;
        long lastBox;
        final Map<Integer, Integer> counts = new HashMap<>();
        final Set<Integer> claimed = new HashSet<>(), collects = new HashSet<>();
        final Map<String, Integer> videosByDay = new HashMap<>();
        final Map<Integer, Piece> pieces = new HashMap<>();
        final int[] tierTimes = TIER_TIMES.clone();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();

        User(String device) { this.device = device; }

        int count(int type) { return counts.getOrDefault(type, 0); }

        int todayCount() { return count(1) + count(3); }
    }

    static class Piece {
        int draws = 1, pieces;
        final List<Map<String, Object>> records = new ArrayList<>();
    }

    static class Fail extends RuntimeException {
        final int code;
        final Integer limitType;

        Fail(int code, String message, Integer limitType) {
            super(message);
            this.code = code;
            this.limitType = limitType;
        }
    }

    public static synchronized int start(int port) throws IOException {
        users = new HashMap<>();
        devices = new HashMap<>();
        searches = new HashMap<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("sw.port", 8666));
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Object body;
            synchronized (BackendServer.class) {
                body = route(ex.getRequestURI().getPath().substring(1), ex.getRequestHeaders().getFirst("token"), params);
            }
            answer.put("code", 200);
            answer.put("message", "ok");
            answer.put("body", body);
        } catch (Fail f) {
            answer.put("code", f.code);
            answer.put("message", f.getMessage());
            answer.put("limitType", f.limitType);
        } catch (RuntimeException e) {
            answer.put("code", 400);
            answer.put("message", "参数错误");
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object route(String path, String token, Map<String, String> p) {
        if (path.equals("login")) return login(need(p, "deviceId"));
        User u = token == null ? null : users.get(token);
        if (u == null) throw new Fail(401, "登录已失效，请重新登录", null);
        String today = LocalDate.now().toString();
        if (!today.equals(u.day)) {
            u.day = today;
            u.counts.clear();
            u.claimed.clear();
            u.checks = 0;
            u.subsidy = 0;
        }
        switch (path) {
            case "product/list": return productList(u, need(p, "id"), Integer.parseInt(need(p, "page")), Integer.parseInt(need(p, "pageSize")));
            case "product/size": return sizes(pid(p));
            case "product/collect": return collect(u, pid(p), Boolean.parseBoolean(need(p, "collect")));
            case "product/diamond": return addDiamond(u, decrypt(p));
            case "piece/count": return map("count", piece(u, pid(p)).draws);
            case "piece/queue": return queue(pid(p));
            case "piece/draw": return draw(u, pid(p));
            case "piece/fragment": return map("count", piece(u, pid(p)).pieces);
            case "piece/record": return map("list", piece(u, pid(p)).records);
            case "search/hot": return hotWords();
            case "search": return search(u, (String) decrypt(p).get("keyword"));
            case "task/daily": return dailyTasks(u);
            case "task/signInfo": return signInfo(u, today);
            case "task/addCash": return addCash(u, decrypt(p));
            case "task/sign": return sign(u, decrypt(p), today);
            case "video/headImgs": return headImgs();
            case "video/boxCount": return LIMITS.get(4) - u.count(4);
            case "video/redInfo": return map("balance", (float) u.balance, "gold", u.gold, "score", u.score, "level", level(u),
                    "videoCount", u.videoCount, "todayCount", u.todayCount(), "wheelCount", u.wheelCount, "doubleRewardCount", u.todayCount(),
                    "pool", u.subsidy < DAILY_SUBSIDY);
            case "video/goldList": return goldList(u);
            case "video/loginDay": return loginDay(u, Integer.parseInt(need(p, "type")));
            case "video/lottery": return lottery(u, decrypt(p));
            case "video/withdrawCheck": return u.checks;
            case "video/withdraw": return withdraw(u, num(decrypt(p), "money"));
            case "video/withdrawHistory": return u.withdrawals;
            default: throw new Fail(404, "没有这个接口: " + path, null);
        }
    }

    private static Map<String, Object> login(String device) {
        String token = devices.computeIfAbsent(device, d -> UUID.randomUUID().toString().replace("-", ""));
        User u = users.computeIfAbsent(token, t -> {
            User created = new User(device);
            created.balance = NEW_USER_WELFARE;
            return created;
        });
        return map("token", token, "balance", (float) u.balance, "gold", u.gold);
    }

    // ---------------------------------------------------------------- products, search, pieces

    private static String productName(int pid) {
        return STYLES[pid % 100 % STYLES.length] + CATEGORIES[pid / 100 - 1] + (pid % 100 + 1);
    }

    private static List<Integer> allPids() {
        List<Integer> pids = new ArrayList<>();
        for (int type = 1; type <= CATEGORIES.length; type++)
            for (int i = 0; i < PRODUCTS_PER_TYPE; i++) pids.add(type * 100 + i);
        return pids;
    }

    private static int pid(Map<String, String> p) {
        int pid = Integer.parseInt(need(p, "pid"));
        if (!allPids().contains(pid)) throw new Fail(400, "商品不存在", null);
        return pid;
    }

    private static Map<String, Object> product(User u, int pid) {
        return map("pid", pid, "name", productName(pid), "isCollect", u.collects.contains(pid));
    }

    private static Map<String, Object> productList(User u, String id, int page, int pageSize) {
        int type = Integer.parseInt(id);
        if (type < 1 || type > CATEGORIES.length || page < 1 || pageSize < 1) throw new Fail(400, "参数错误", null);
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, PRODUCTS_PER_TYPE); i++) list.add(product(u, type * 100 + i));
        return map("list", list);
    }

    private static Map<String, Object> sizes(int pid) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 2 + pid % 3; i++) list.add(map("name", productName(pid) + " " + SIZES[i]));
        return map("list", list);
    }

    /** collect is the state the app shows; the answer flips it. */
    private static Object collect(User u, int pid, boolean collect) {
        if (collect) u.collects.remove(pid);
        else u.collects.add(pid);
        return null;
    }

    /** Diamonds from the video's cpm; pid -1 is the task row's video, else it also earns a draw on that product. */
    private static Map<String, Object> addDiamond(User u, Map<String, Object> d) {
        int pid = (int) num(d, "pid");
        int gained = (int) Math.max(1, Math.round(num(d, "cpm") / 3));
        if (pid == -1) u.counts.merge(-1, 1, Integer::sum);
        else if (allPids().contains(pid)) piece(u, pid).draws++;
        else throw new Fail(400, "商品不存在", null);
        u.score += gained;
        return map("integral", u.score, "getIntegral", gained);
    }

    private static Piece piece(User u, int pid) {
        return u.pieces.computeIfAbsent(pid, k -> new Piece());
    }

    private static Map<String, Object> queue(int pid) {
        int draws = 0, people = 0;
        for (User other : users.values()) {
            Piece piece = other.pieces.get(pid);
            if (piece != null && !piece.records.isEmpty()) {
                people++;
                draws += piece.records.size();
            }
        }
        return map("info", "第" + (draws / 100 + 1) + "期 " + people + "人参与 已抽" + draws + "次");
    }

    private static Map<String, Object> draw(User u, int pid) {
        Piece piece = piece(u, pid);
        if (piece.draws <= 0) throw new Fail(400, "抽取次数不足，看视频领钻石可得", null);
        piece.draws--;
        piece.pieces++;
        String name = productName(pid) + "碎片" + (RANDOM.nextInt(PIECES) + 1);
        piece.records.add(0, map("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM-dd HH:mm:ss")), "name", name));
        return map("name", name);
    }

    private static Map<String, Object> hotWords() {
        List<String> words = new ArrayList<>(searches.keySet());
        words.sort((a, b) -> searches.get(b) - searches.get(a));
        for (String c : CATEGORIES) if (!words.contains(c)) words.add(c);
        return map("list", words.subList(0, Math.min(6, words.size())));
    }

    private static List<Object> search(User u, String keyword) {
        String key = keyword.trim();
        if (key.isEmpty()) throw new Fail(400, "请输入关键词", null);
        searches.merge(key, 1, Integer::sum);
        List<Object> list = new ArrayList<>();
        for (int pid : allPids()) if (productName(pid).contains(key)) list.add(product(u, pid));
        return list;
    }

    // ---------------------------------------------------------------- tasks, rewards, sign-in

    private static int level(User u) {
        return 1 + u.videoCount / 50;
    }

    private static int process(User u, int intent) {
        switch (intent) {
            case 1: return u.count(6);
            case 2: return u.count(4);
            case 3: return (int) u.balance;
            case 4: return u.count(0);
            case 5: return u.count(7);
            default: return u.count(-1);
        }
    }

    private static Map<String, Object> dailyTasks(User u) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < TASKS.length; i++) {
            int count = (int) TASKS[i][2];
            list.add(map("title", TASKS[i][0], "intent", TASKS[i][1], "process", Math.min(count, process(u, (int) TASKS[i][1])),
                    "count", count, "reward", TASKS[i][3], "status", u.claimed.contains(i) ? 1 : 0));
        }
        return map("list", list, "goldMax", GOLD_SLOTS, "goldCount", u.count(9));
    }

    /** Gold from the cpm (a task reward for a type-8 claim) plus the level subsidy; cash types 1/3/4 also give cash and diamonds. */
    private static Map<String, Object> addCash(User u, Map<String, Object> d) {
        int type = (int) num(d, "type");
        double cpm = num(d, "cpm");
        Integer limit = LIMITS.get(type);
        if (limit == null) throw new Fail(400, "未知的奖励类型", null);
        if (u.count(type) >= limit) throw new Fail(LIMIT_CODE, LIMIT_MSG, type);
        long now = System.currentTimeMillis();
        if (type == 4 && now - u.lastBox < BOX_COOL_DOWN) throw new Fail(400, "还在冷却中...", null);
        boolean cashType = type == 1 || type == 3 || type == 4;
        double cash = 0;
        int integral = 0, base;
        if (type == 8 && String.valueOf(d.get("showId")).isEmpty()) { // a claim; with a show id it is the claim's double
            int task = claimable(u);
            if (task < 0) throw new Fail(400, "没有可领取的任务奖励", null);
            u.claimed.add(task);
            base = (int) TASKS[task][3];
        } else if (cashType) {
            cash = Math.floor(cpm) / 100 * (type == 4 ? 6 : 1);
            integral = (int) Math.round(cpm / 10);
            base = (int) Math.round(cpm * 2);
        } else {
            base = (int) Math.round(cpm * 10);
        }
        int rewardGold = Math.min(base * level(u) / 10, DAILY_SUBSIDY - u.subsidy);
        u.subsidy += rewardGold;
        if (type == 4) u.lastBox = now;
        u.counts.merge(type, 1, Integer::sum);
        if (type == 1 || type == 3) {
            u.videoCount++;
            u.videosByDay.put(u.day, u.todayCount());
        }
        if (!String.valueOf(d.get("showId")).isEmpty()) u.checks++;
        u.gold += base + rewardGold;
        u.balance = Math.round((u.balance + cash) * 100) / 100.0;
        u.score += integral;
        return map("type", type, "cash", (float) cash, "getGold", base + rewardGold, "rewardGold", rewardGold, "integral", integral,
                "gold", u.gold, "balance", (float) u.balance, "score", u.score, "videoCount", u.videoCount,
                "todayCount", u.todayCount(), "doubleRewardCount", u.todayCount(), "count", u.count(type));
    }

    private static int claimable(User u) {
        for (int i = 0; i < TASKS.length; i++) {
            int intent = (int) TASKS[i][1];
            if (intent != 3 && !u.claimed.contains(i) && process(u, intent) >= (int) TASKS[i][2]) return i;
        }
        return -1;
    }

    private static List<Integer> signRewards() {
        List<Integer> rewards = new ArrayList<>();
        for (int i = 1; i <= 7; i++) rewards.add(100 * i);
        return rewards;
    }

    private static Map<String, Object> signInfo(User u, String today) {
        boolean current = u.signedOn.equals(today) || u.signedOn.equals(LocalDate.now().minusDays(1).toString());
        return map("todaySign", u.signedOn.equals(today), "signDay", current ? u.signDay : 0, "rewards", signRewards());
    }

    private static Map<String, Object> sign(User u, Map<String, Object> d, String today) {
        double cpm = num(d, "cpm");
        if (u.signedOn.equals(today)) throw new Fail(400, "今天已经签到过了", null);
        u.signDay = u.signedOn.equals(LocalDate.now().minusDays(1).toString()) ? u.signDay % 7 + 1 : 1;
        u.signedOn = today;
        int got = signRewards().get(u.signDay - 1) + (int) Math.round(cpm * 10);
        u.gold += got;
        if (!String.valueOf(d.get("showId")).isEmpty()) u.checks++;
        Map<String, Object> answer = map("gold", u.gold, "getGold", got);
        for (int i = 0; i < TIERS.length; i++) answer.put("gold" + (i + 1), u.tierTimes[i] > 0 ? u.gold : 0);
        return answer;
    }

    // ---------------------------------------------------------------- home tab: lottery, withdrawals, login days

    private static Map<String, Object> lottery(User u, Map<String, Object> d) {
        double cpm = num(d, "cpm");
        if (u.videoCount / LOTTERY_STEP <= u.wheelCount)
            throw new Fail(400, "再刷" + (LOTTERY_STEP - u.videoCount % LOTTERY_STEP) + "个视频可以抽奖", null);
        u.wheelCount++;
        u.counts.merge(0, 1, Integer::sum);
        if (!String.valueOf(d.get("showId")).isEmpty()) u.checks++;
        int prize = RANDOM.nextInt(3);
        float value;
        if (prize == 0) {
            value = Math.max(1, Math.round(cpm / 2));
            u.score += (int) value;
        } else if (prize == 1) {
            value = (float) (Math.floor(cpm * 3) / 100);
            u.balance = Math.round((u.balance + value) * 100) / 100.0;
        } else {
            value = Math.round(cpm * 20);
            u.gold += (int) value;
        }
        return map("type", String.valueOf(-1 - prize), "value", value, "wheelCount", u.wheelCount);
    }

    private static Map<String, Object> goldList(User u) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < TIERS.length; i++) list.add(map("amount", TIERS[i], "frequency", u.tierTimes[i]));
        return map("list", list);
    }

    /** Withdraws `money` yuan of gold (10000 gold a yuan) at the first tier with times left. */
    private static Map<String, Object> withdraw(User u, double money) {
        int tier = 0;
        while (tier < TIERS.length && u.tierTimes[tier] <= 0) tier++;
        if (tier == TIERS.length) throw new Fail(400, "今日提现次数已用完", null);
        long cost = Math.round(money * 10000);
        if (money < TIERS[tier]) throw new Fail(400, "满" + TIERS[tier] + "元才能提现", null);
        if (cost > u.gold) throw new Fail(400, "元宝不足", null);
        u.gold -= (int) cost;
        u.tierTimes[tier]--;
        u.withdrawals.add(0, map("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "money", cost / 10000.0));
        return map("gold", u.gold);
    }

    private static Map<String, Object> loginDay(User u, int type) {
        Integer quota = LOGIN_QUOTAS.get(type);
        if (quota == null) throw new Fail(400, "参数错误", null);
        int days = 0;
        for (int videos : u.videosByDay.values()) if (videos >= quota) days++;
        return map("validDay", days, "todayCount", u.todayCount());
    }

    private static List<String> headImgs() {
        List<String> lines = new ArrayList<>();
        for (User other : users.values()) {
            String name = "用户" + other.device.substring(Math.max(0, other.device.length() - 4));
            double out = 0;
            for (Map<String, Object> w : other.withdrawals) out += (double) w.get("money");
            lines.add(out > 0 ? name + " 已提现" + out + "元" : name + " 已领" + other.balance + "元红包");
        }
        return lines;
    }

    // ---------------------------------------------------------------- plumbing

    private static Map<String, String> parse(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null) throw new Fail(400, "缺少参数 " + key, null);
        return value;
    }

    /** The app's SwRsaUtil.encrypt in reverse: base64, then AES/ECB/PKCS5Padding with the shared key, then JSON. */
    static Map<String, Object> decrypt(Map<String, String> p) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = System.getProperty("sw.aes.key", "swapp0123456789k").getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            String json = new String(cipher.doFinal(Base64.getDecoder().decode(need(p, "data"))), StandardCharsets.UTF_8);
            Map<String, Object> data = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            if (data == null) throw new IllegalArgumentException();
            return data;
        } catch (Fail f) {
            throw f;
        } catch (Exception e) {
            throw new Fail(400, "数据无法解密", null);
        }
    }

    private static double num(Map<String, Object> d, String key) {
        Object value = d.get(key);
        if (!(value instanceof Number)) throw new Fail(400, "缺少参数 " + key, null);
        return ((Number) value).doubleValue();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
