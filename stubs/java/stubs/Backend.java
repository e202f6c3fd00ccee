// Stand-in for the app's backends: one in-memory HTTPS server answering the app's six hosts on 127.0.0.1:443.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    static final Map<String, List<Map<String, String>>> db = new HashMap<>();

    public static synchronized void start() {
        if (System.getProperty("stubs.backend") != null) return;
        try {
            String ts = System.getProperty("javax.net.ssl.trustStore");
            File dir = ts != null ? new File(ts).getAbsoluteFile().getParentFile() : new File("stubs");
            load(new File(dir, "seed.tsv"));
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(new File(dir, "server.jks"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.createContext("/", Backend::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> daemon(r)));
            Thread t = daemon(s::start); // the server's own threads inherit daemon, so they never hold a JVM open
            t.start();
            t.join();
            System.setProperty("stubs.backend", "1");
        } catch (Exception e) {
            throw new IllegalStateException("stub backend could not start on 127.0.0.1:443", e);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub backend on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    static Thread daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    }

    static void load(File f) throws IOException {
        Map<String, String[]> cols = new HashMap<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            String[] v = line.split("\t", -1);
            if (line.startsWith("#")) {
                if (v.length > 1) cols.put(v[0].substring(1), v);
            } else if (cols.containsKey(v[0])) {
                String[] c = cols.get(v[0]);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i < c.length; i++) row.put(c[i], i < v.length ? v[i] : "");
                if (v[0].equals("op")) row.put("image", "https://portal.example/images/op" + row.get("id") + ".png");
                rows(v[0]).add(row);
            }
        }
    }

    static void handle(HttpExchange x) throws IOException {
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
        String path = x.getRequestURI().getRawPath();
        Map<String, String> q = query(x.getRequestURI().getRawQuery());
        q.remove("password"); // a password counts only in a POST's form body, never in the URL
        q.putAll(query(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object r;
        try {
            synchronized (db) {
                r = route(host, path, q);
            }
        } catch (RuntimeException e) {
            r = e;
        }
        int code = r == null ? 404 : r instanceof Exception ? 500 : 200;
        if (code != 200) r = act(false, code == 404 ? "Not found" : String.valueOf(r));
        byte[] body = r instanceof byte[] ? (byte[]) r : r.toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", r instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            String k = i < 0 ? p : p.substring(0, i), v = i < 0 ? "" : p.substring(i + 1);
            q.put(dec(k), dec(v));
        }
        return q;
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s.replace('+', ' '); // a raw % the app did not encode
        }
    }

    static Object route(String host, String path, Map<String, String> q) throws RuntimeException {
        String p = q.get("provider"), c = q.get("circle");
        switch (host + path) {
            case "portal.example/api/v1/login": return login(q);
            case "portal.example/api/v1/app/banner": return js(o("banner", rows("banner")));
            case "portal.example/api/v1/get-operator": return js(o("operator", find("op", "_type", q.get("type"))));
            case "recharge-api.example/api/v1/check-electricity-bill": return bill(q);
            case "plans.example/app-get-plan-info":
                if ("other".equals(q.get("type"))) return js(find("other", "_provider", p, "_circle", c));
                return js(o("status", "success", "full_talktime", find("full", "_provider", p, "_circle", c),
                        "rate_cutter", find("rate", "_provider", p, "_circle", c)));
            case "remit-service.example/api/v3/get-customer": return customer(q.get("mobile_number"));
            case "payout.example/api/v1/payout-get-bank": return js(rows("bank"));
        }
        if (host.equals("portal.example") && path.startsWith("/images/")) return image("https://" + host + path);
        Map<String, String> u = first("user", "username", q.get("username"), "password", q.get("password"));
        String me = u == null ? null : u.get("username");
        switch (host + path) {
            case "recharge-api.example/api/v1/recharge":
            case "api.example/api/v1/recharge": return u == null ? wrong() : recharge(u, q);
            case "remit-service.example/api/v3/transaction": return u == null ? wrong() : transfer(u, q);
            case "remit-service.example/api/v3/transaction-report": return u == null ? wrong() : list(find("transfer", "_u", me));
            case "payout.example/api/v1/payout-add-beneficiary": return u == null ? wrong() : addBeneficiary(me, q);
            case "payout.example/api/v1/payout-get-beneficiary": return u == null ? wrong() : list(find("payben", "_u", me));
            case "payout.example/api/v1/payout-transfer": return u == null ? wrong() : payout(u, q);
            case "portal.example/api/v1/fund-request": return u == null ? wrong() : fundRequest(me, q);
            case "portal.example/api/v1/fund-request-report": return u == null ? wrong() : list(find("fundreq", "_u", me));
            case "portal.example/api/v1/add-member": return u == null ? wrong() : addMember(u, q);
            case "portal.example/api/v1/members": return u == null ? wrong() : members(me);
            case "portal.example/api/v1/fund-transfer": return u == null ? wrong() : fundTransfer(u, q);
            case "portal.example/api/v1/account-statement": return u == null ? wrong() : list(find("statement", "_u", me));
            case "portal.example/api/v1/recharge-report":
                return u == null ? wrong() : list(find("recharge", "_u", me, "_type", q.getOrDefault("type", "recharge")));
            case "portal.example/api/v1/complaint-history": return u == null ? wrong() : list(find("complaint", "_u", me));
        }
        return null;
    }

    static String login(Map<String, String> q) {
        Map<String, String> u = first("user", "username", q.get("username"), "password", q.get("password"));
        if (u == null) return js(o("status", "2", "otp", "2", "message", "Wrong Login Detail"));
        Map<String, Object> r = o("status", "0", "otp", "0", "message", "Login successful", "status_id", "1", "user_id", u.get("id"));
        for (String k : "name balance aeps_balance email news role money recharge pancard aeps payout commission_balance".split(" ")) {
            r.put(k, u.get(k));
        }
        return js(r);
    }

    static String bill(Map<String, String> q) {
        Map<String, String> b = first("bill", "_company", q.get("company"), "_number", q.get("number"));
        if (b == null) return js(o("status", "0", "message", "Bill not found"));
        return js(o("status", "1", "message", "Bill fetched", "amount", b.get("amount"), "number", q.get("number"),
                "name", b.get("name"), "duedate", b.get("duedate")));
    }

    static String recharge(Map<String, String> u, Map<String, String> q) {
        Map<String, String> op = first("op", "id", q.get("company"));
        BigDecimal a = amount(q.get("amount"));
        String n = q.getOrDefault("number", "");
        if (op == null) return act(false, "Invalid operator");
        if (a == null || n.isEmpty()) return act(false, "Invalid amount or number");
        if (!debit(u, a, "Recharge " + n + " " + op.get("name"))) return act(false, "Insufficient balance");
        String ref = "OP" + (100001 + rows("recharge").size());
        add("recharge", "_u", u.get("username"), "_type", "recharge", "number", n, "operator", op.get("name"),
                "amount", money(a), "status", "success", "operator_ref", ref, "date", now());
        return act(true, ref);
    }

    static String customer(String mobile) {
        Map<String, String> c = first("customer", "mobile", mobile);
        if (c == null) return js(o("response_code", "1", "message", "Customer not found", "recipient", List.of()));
        return js(o("response_code", "0", "message", "Customer found", "name", c.get("name"),
                "recipient", find("recipient", "_mobile", mobile)));
    }

    static String transfer(Map<String, String> u, Map<String, String> q) {
        Map<String, String> r = first("recipient", "_mobile", q.get("mobile_number"), "beneid", q.get("beneficiary_id"));
        BigDecimal a = amount(q.get("amount"));
        if (r == null) return act(false, "Beneficiary not found");
        if (a == null) return act(false, "Invalid amount");
        if (!debit(u, a, "Money transfer to " + r.get("name"))) return act(false, "Insufficient balance");
        add("transfer", "_u", u.get("username"), "bene_name", r.get("name"), "bank_account", r.get("account"),
                "ifsc", r.get("ifsccode"), "amount", money(a), "transfer_mode", q.get("transfer_mode"), "status", "success", "date", now());
        return act(true, "Transaction successful");
    }

    static String addBeneficiary(String me, Map<String, String> q) {
        Map<String, String> bank = first("bank", "bank_id", q.get("bank_id"));
        if (bank == null) return act(false, "Please select bank name");
        if (blank(q.get("bene_name")) || blank(q.get("bene_account")) || blank(q.get("bene_ifsc"))) {
            return act(false, "Name, account and IFSC are required");
        }
        add("payben", "_u", me, "bene_name", q.get("bene_name"), "bene_account", q.get("bene_account"),
                "bene_ifsc", q.get("bene_ifsc"), "bank_name", bank.get("bank_name"),
                "bene_email", q.getOrDefault("bene_email", ""), "_address", q.getOrDefault("bene_address", ""));
        return act(true, "Beneficiary added");
    }

    static String payout(Map<String, String> u, Map<String, String> q) {
        Map<String, String> b = first("payben", "_u", u.get("username"), "id", q.get("beneficiary_id"));
        BigDecimal a = amount(q.get("amount"));
        if (b == null) return act(false, "Beneficiary not found");
        if (a == null) return act(false, "Invalid amount");
        if (!debit(u, a, "Payout to " + b.get("bene_name"))) return act(false, "Insufficient balance");
        return act(true, "Payout successful");
    }

    static String fundRequest(String me, Map<String, String> q) {
        BigDecimal a = amount(q.get("amount"));
        if (a == null) return act(false, "Invalid amount");
        add("fundreq", "_u", me, "amount", money(a), "payment_mode", q.getOrDefault("payment_mode", ""),
                "reference", q.getOrDefault("reference", ""), "status", "pending", "date", now());
        return act(true, "Fund request sent");
    }

    static String addMember(Map<String, String> u, Map<String, String> q) {
        String name = q.get("name"), mobile = q.get("mobile");
        if (!"6".equals(u.get("role"))) return act(false, "Only a distributor can add members");
        if (blank(name) || blank(mobile)) return act(false, "Name and mobile are required");
        if (first("user", "username", mobile) != null) return act(false, "Member already exists");
        add("user", "username", mobile, "password", mobile, "role", "7", "name", name, "balance", "0.00", "aeps_balance", "0.00",
                "aeps", "0", "money", "1", "recharge", "1", "pancard", "0", "payout", "0", "email", q.getOrDefault("email", ""),
                "news", u.get("news"), "commission_balance", "0.00", "parent", u.get("username"), "mobile", mobile);
        return act(true, "Member added");
    }

    static String members(String me) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : find("user", "parent", me)) {
            Map<String, String> r = new LinkedHashMap<>();
            for (String k : new String[] {"id", "name", "username", "mobile", "balance"}) r.put(k, m.get(k));
            out.add(r);
        }
        return list(out);
    }

    static String fundTransfer(Map<String, String> u, Map<String, String> q) {
        Map<String, String> m = first("user", "id", q.get("member_id"), "parent", u.get("username"));
        BigDecimal a = amount(q.get("amount"));
        if (m == null) return act(false, "Member not found");
        if (a == null) return act(false, "Invalid amount");
        if (!debit(u, a, "Fund transfer to " + m.get("name"))) return act(false, "Insufficient balance");
        move(m, a, "Fund received from " + u.get("name"));
        return act(true, "Fund transferred");
    }

    static boolean debit(Map<String, String> u, BigDecimal a, String what) {
        if (new BigDecimal(u.get("balance")).compareTo(a) < 0) return false;
        move(u, a.negate(), what);
        return true;
    }

    static void move(Map<String, String> u, BigDecimal a, String what) {
        BigDecimal b = new BigDecimal(u.get("balance")).add(a);
        u.put("balance", money(b));
        add("statement", "_u", u.get("username"), "date", now(), "description", what,
                "debit", money(a.signum() < 0 ? a.negate() : BigDecimal.ZERO),
                "credit", money(a.signum() > 0 ? a : BigDecimal.ZERO), "balance", money(b));
    }

    static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s.trim());
            return a.signum() > 0 && a.scale() <= 2 ? a : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static byte[] image(String url) {
        boolean banner = !find("banner", "path", url).isEmpty();
        if (!banner && find("op", "image", url).isEmpty()) return null;
        BufferedImage im = new BufferedImage(banner ? 320 : 48, banner ? 120 : 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((url.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < im.getHeight(); y++) for (int x = 0; x < im.getWidth(); x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static List<Map<String, String>> rows(String kind) {
        return db.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    static List<Map<String, String>> find(String kind, String... kv) {
        List<Map<String, String>> out = new ArrayList<>();
        rows:
        for (Map<String, String> r : rows(kind)) {
            for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] == null || !kv[i + 1].equals(r.get(kv[i]))) continue rows;
            out.add(r);
        }
        return out;
    }

    static Map<String, String> first(String kind, String... kv) {
        List<Map<String, String>> l = find(kind, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    static void add(String kind, String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(rows(kind).size() + 1));
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        rows(kind).add(r);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String money(BigDecimal a) {
        return a.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String wrong() {
        return act(false, "Wrong Login Detail");
    }

    static String act(boolean ok, String message) {
        return js(o("status", ok ? "success" : "failure", "message", message));
    }

    static String list(List<Map<String, String>> rows) { // newest first
        List<Map<String, String>> l = new ArrayList<>(rows);
        Collections.reverse(l);
        return js(o("status", "success", "data", l));
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String js(Object v) { // keys starting with _ stay on the server
        if (v instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!e.getKey().toString().startsWith("_")) j.add(js(e.getKey()) + ":" + js(e.getValue()));
            }
            return j.toString();
        }
        if (v instanceof List) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object e : (List<?>) v) j.add(js(e));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char ch : String.valueOf(v).toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }
}
