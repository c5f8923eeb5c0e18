package storeserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * A stand-in for the app's store API server, written for this project (the real one can't be had).
 * It serves /api/store/search.php, version.php, relDevCompany.php and push.php on 127.0.0.1 and
 * computes every answer from a plain-text data file (default stubs/server/store-data.txt, whose
 * header describes the format). Day 0 of the data is the day the server starts (local time); each
 * day's rows carry the clock time of the start, to the minute. Replies are XML as the app parses
 * it (util/HelperData.java): records are sibling Item/Before elements, each field a plain-text
 * element, and the body is UTF-8.
 *
 * Run:   java stubs/server/storeserver/StoreServer.java PORT [DATAFILE]      (from the repo root)
 * Tests: StoreServer s = StoreServer.start(0, "stubs/server/store-data.txt"); s.port(); s.regIds(); s.stop();
 * Java 8 source level on purpose: the Maven build compiles stubs/server as a test source root.
 * HTTP is a minimal HTTP/1.1 loop on a ServerSocket (one request per connection), not the JDK's HttpServer,
 * which answers raw UTF-8 bytes in the request line with 400 before any handler runs.
 */
public final class StoreServer {
    /** Chart index = group * 5 + type - 1 (type 1 free, 2 paid, 3 grossing, 4 new free, 5 new paid). */
    static final String[] CHARTS = {"free", "paid", "grossing", "new_free", "new_paid",
            "game_free", "game_paid", "game_grossing", "game_new_free", "game_new_paid"};
    static final String[] RANK_FIELDS = {"rank_topselling_free", "rank_topselling_paid", "rank_topgrossing",
            "rank_topselling_new_free", "rank_topselling_new_paid", "rank_game_topselling_free",
            "rank_game_topselling_paid", "rank_game_topgrossing", "rank_game_topselling_new_free",
            "rank_game_topselling_new_paid"};
    static final int GAME_GROSSING = 7;
    static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");

    static final class App {
        String key, pkg, title, dev, price, rating, icon;
        boolean game;
    }

    /** One store/country pair: day offset -> the ten charts, each a list of app keys in rank order. */
    static final class Pair {
        final String os, country;
        final TreeMap<Integer, List<List<String>>> days = new TreeMap<Integer, List<List<String>>>();
        final Set<String> keys = new HashSet<String>(); // every app ranked on any day in any chart

        Pair(String os, String country) { this.os = os; this.country = country; }
        int latest() { return days.firstKey(); }
        int rank(int day, int chart, String key) { return days.get(day).get(chart).indexOf(key) + 1; }
        int maxRank() { return os.equals("and") ? 500 : 200; }
    }

    private final Map<String, App> apps = new LinkedHashMap<String, App>();
    private final Map<String, App> byPackage = new HashMap<String, App>();
    private final Map<String, Pair> pairs = new HashMap<String, Pair>();
    private final List<String[]> rels = new ArrayList<String[]>();
    private String version, versionDesc;
    private final ZoneId zone = ZoneId.systemDefault();
    private final LocalDate day0 = LocalDate.now(zone);
    private final LocalTime time = LocalTime.now(zone).truncatedTo(ChronoUnit.MINUTES);
    private final List<String> regIds = new CopyOnWriteArrayList<String>();
    private ServerSocket socket;
    private ExecutorService pool;
    private Thread acceptor;

    private StoreServer() { }

    /** Loads the data file and serves it on 127.0.0.1:port (0 = a free port). */
    public static StoreServer start(int port, String dataFile) throws IOException {
        final StoreServer s = new StoreServer();
        s.load(Paths.get(dataFile));
        s.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "store-server");
            t.setDaemon(true);
            return t;
        });
        s.acceptor = new Thread(() -> {
            try {
                while (true) {
                    final Socket c = s.socket.accept();
                    try {
                        s.pool.execute(() -> s.serve(c));
                    } catch (RejectedExecutionException stopping) {
                        c.close();
                        return;
                    }
                }
            } catch (IOException closed) {
                // stop() closed the socket
            }
        }, "store-server-accept");
        s.acceptor.setDaemon(true);
        s.acceptor.start();
        return s;
    }

    public int port() { return socket.getLocalPort(); }

    /** Stops listening and waits (briefly) until no request is accepted any more. */
    public void stop() {
        pool.shutdownNow();
        try {
            socket.close();
            acceptor.join(2000);
        } catch (IOException | InterruptedException ignored) {
            // closed anyway
        }
    }

    /** The registration ids that addRegId POSTs sent, oldest first. */
    public List<String> regIds() { return new ArrayList<String>(regIds); }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java stubs/server/storeserver/StoreServer.java PORT [DATAFILE]");
            System.exit(2);
        }
        String file = args.length > 1 ? args[1] : "stubs/server/store-data.txt";
        StoreServer s = start(Integer.parseInt(args[0]), file);
        System.out.println("Store server on http://127.0.0.1:" + s.port() + "/api/store/ (data " + file
                + ", day 0 = " + s.day0 + ")");
        s.acceptor.join();
    }

    // ---- data file ----

    private void load(Path file) throws IOException {
        int n = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                if (line.startsWith("app ")) {
                    String[] f = fields(line.substring(4), 8);
                    App a = new App();
                    a.key = f[0]; a.pkg = f[1]; a.title = f[2]; a.dev = f[3];
                    a.price = f[4]; a.rating = f[5]; a.game = f[6].equals("game"); a.icon = f[7];
                    Float.parseFloat(a.price);
                    Float.parseFloat(a.rating);
                    if (!a.game && !f[6].equals("app")) throw new IllegalArgumentException("kind must be game or app");
                    if (apps.put(a.key, a) != null || byPackage.put(a.pkg, a) != null)
                        throw new IllegalArgumentException("duplicate app");
                } else if (line.startsWith("rel ")) {
                    String[] f = fields(line.substring(4), 6);
                    Integer.parseInt(f[1]);
                    rels.add(f);
                } else if (line.startsWith("version ")) {
                    String[] f = fields(line.substring(8), 2);
                    Integer.parseInt(f[0]);
                    version = f[0];
                    versionDesc = f[1];
                } else {
                    snapshot(line);
                }
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + n + ": " + e.getMessage() + ": " + raw, e);
            }
        }
        if (version == null) throw new IOException(file + ": no version line");
    }

    /** "OS COUNTRY DAY CHART: KEY KEY ..." */
    private void snapshot(String line) {
        int colon = line.indexOf(':');
        String[] h = line.substring(0, Math.max(colon, 0)).trim().split("\\s+");
        int chart = Arrays.asList(CHARTS).indexOf(h.length == 4 ? h[3] : "");
        if (colon < 0 || chart < 0) throw new IllegalArgumentException("unknown line");
        String id = h[0] + "/" + h[1];
        Pair p = pairs.get(id);
        if (p == null) pairs.put(id, p = new Pair(h[0], h[1]));
        int day = Integer.parseInt(h[2]);
        List<List<String>> charts = p.days.get(day);
        if (charts == null) {
            charts = new ArrayList<List<String>>();
            for (int i = 0; i < CHARTS.length; i++) charts.add(new ArrayList<String>());
            p.days.put(day, charts);
        }
        List<String> list = charts.get(chart);
        for (String key : line.substring(colon + 1).trim().split("\\s+")) {
            if (key.isEmpty()) continue;
            if (!apps.containsKey(key)) throw new IllegalArgumentException("unknown app key " + key);
            if (list.contains(key)) throw new IllegalArgumentException("app listed twice " + key);
            list.add(key);
            p.keys.add(key);
        }
        if (list.size() > p.maxRank()) throw new IllegalArgumentException("chart longer than " + p.maxRank());
    }

    /** Splits on '|' into exactly n trimmed, non-empty fields. */
    private static String[] fields(String s, int n) {
        String[] f = s.split("\\|", -1);
        if (f.length != n) throw new IllegalArgumentException("expected " + n + " fields");
        for (int i = 0; i < n; i++) {
            f[i] = f[i].trim();
            if (f[i].isEmpty()) throw new IllegalArgumentException("empty field " + (i + 1));
        }
        return f;
    }

    // ---- HTTP ----

    /** Reads one request (head as ISO-8859-1, so raw bytes stay one char each), answers it and closes. */
    private void serve(Socket c) {
        try {
            c.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, last4 = 0;
            while (last4 != 0x0D0A0D0A && (b = in.read()) >= 0) { // up to the blank line after the headers
                head.write(b);
                last4 = (last4 << 8) | b;
                if (head.size() > 65536) throw new IOException("request head too long");
            }
            String[] lines = head.toString("ISO-8859-1").split("\r\n");
            String[] request = lines[0].split(" ");
            long bodyLength = 0; // a POST body is not used, but it is read before answering
            for (String h : lines)
                if (h.toLowerCase(Locale.ROOT).startsWith("content-length:"))
                    bodyLength = Long.parseLong(h.substring(15).trim());
            while (bodyLength-- > 0 && in.read() >= 0) {
                // skip
            }
            String target = request.length > 1 ? request[1] : "/";
            int qm = target.indexOf('?');
            String status = "200 OK", body;
            try {
                body = answer(request[0], qm < 0 ? target : target.substring(0, qm),
                        query(qm < 0 ? null : target.substring(qm + 1)));
                if (body == null) {
                    status = "404 Not Found";
                    body = "";
                }
            } catch (RuntimeException e) {
                status = "400 Bad Request";
                body = "bad request: " + e + "\n";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: "
                    + (status.startsWith("200") ? "text/xml; charset=UTF-8" : "text/plain")
                    + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // a broken connection: nothing to answer
        } finally {
            try {
                c.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    /** The reply body for a request, or null for 404 (paths and modes the app never calls). */
    private String answer(String method, String path, Map<String, String> q) {
        String mode = str(q, "mode");
        if (path.equals("/api/store/push.php") && mode.equals("addRegId") && method.equals("POST")) {
            regIds.add(str(q, "regid"));
            return "";
        } else if (path.equals("/api/store/search.php")) {
            return search(mode, q);
        } else if (path.equals("/api/store/version.php") && mode.equals("getLatestVersion")) {
            return new Xml().open("Item").f("version", version).f("description", versionDesc).close("Item").done();
        } else if (path.equals("/api/store/relDevCompany.php") && mode.equals("dnc_list_relCompany")) {
            Xml x = new Xml();
            for (String[] r : rels)
                if (r[0].equals(q.get("dev")))
                    x.open("Item").f("company_idx", r[1]).f("company_code", r[2]).f("company_name", r[3])
                            .f("country", r[4]).f("market_name", r[5]).close("Item");
            return x.done();
        }
        return null;
    }

    /** Parameters, percent-decoded as UTF-8, '+' as a space. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            q.put(k, decode(i < 0 ? "" : kv.substring(i + 1)));
        }
        return q;
    }

    /** Raw non-ASCII in the request line reaches us as one char per byte (ISO-8859-1), so chars below 0x100 are bytes. */
    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                b.write(' ');
            } else if (c < 0x100) {
                b.write(c);
            } else {
                byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                b.write(u, 0, u.length);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int num(Map<String, String> q, String name, int dflt) {
        String v = q.get(name);
        return v == null || v.isEmpty() ? dflt : Integer.parseInt(v);
    }

    private static String str(Map<String, String> q, String name) {
        return q.containsKey(name) ? q.get(name) : "";
    }

    // ---- search.php modes ----

    /** The XML body for a search.php mode, or null (404) for modes the app never calls. */
    private String search(String mode, Map<String, String> q) {
        List<String> known = Arrays.asList("listApp", "getCompanyList", "getSearchApp", "getAppInfo",
                "getAppInfoLast", "getChangeIssue", "getLatestData");
        if (!known.contains(mode)) return null;
        Xml x = new Xml();
        Pair p = pairs.get(str(q, "os") + "/" + str(q, "country"));
        if (p == null) return x.done(); // a pair without data: no records
        int past = num(q, "past", 1);
        int latest = p.latest();
        if (mode.equals("listApp")) listApp(x, p, q, past);
        else if (mode.equals("getChangeIssue")) changeIssue(x, p, num(q, "dir", 1), num(q, "day", past), past);
        else if (mode.equals("getSearchApp")) searchApp(x, p, q, past);
        else if (mode.equals("getAppInfo")) appInfo(x, p, q, past);
        else if (mode.equals("getLatestData"))
            x.open("Item").f("update_date", epoch(latest)).f("os", p.os).f("country", p.country).close("Item");
        else if (mode.equals("getAppInfoLast")) {
            App a = byPackage.get(str(q, "id"));
            if (a != null && p.keys.contains(a.key)) {
                row(x, "Item", p, latest, a, true, false).close("Item");
                befores(x, p, Collections.singletonList(a), latest + past, true);
            }
        } else { // getCompanyList
            String kw = str(q, "keyword").toLowerCase(Locale.ROOT);
            Set<String> devs = new TreeSet<String>();
            for (String key : p.keys) devs.add(apps.get(key).dev);
            for (String dev : devs)
                if (dev.toLowerCase(Locale.ROOT).contains(kw))
                    x.open("Item").f("developer", dev).f("os", p.os).f("country", p.country).close("Item");
        }
        return x.done();
    }

    /** One page of a chart of the latest day, in rank order, then the same apps `past` days earlier. */
    private void listApp(Xml x, Pair p, Map<String, String> q, int past) {
        int type = num(q, "type", 1), group = num(q, "group", 1);
        if (type < 1 || type > 5 || group < 0 || group > 1) throw new IllegalArgumentException("type/group");
        int limit = num(q, "limit", 20), page = Math.max(1, num(q, "page", 1));
        if (limit <= 0) limit = 20;
        List<String> chart = p.days.get(p.latest()).get(group * 5 + type - 1);
        List<App> shown = new ArrayList<App>();
        for (int i = (page - 1) * limit; i < Math.min(chart.size(), page * limit); i++) {
            App a = apps.get(chart.get(i));
            shown.add(a);
            row(x, "Item", p, p.latest(), a, true, false).f("isLast", i == chart.size() - 1 ? 1 : 0).close("Item");
        }
        befores(x, p, shown, p.latest() + past, true);
    }

    /** Games-grossing risers (dir 1) or fallers (dir 2) between `day` days ago and the latest day, biggest change first. */
    private void changeIssue(Xml x, Pair p, int dir, int day, int past) {
        int now = p.latest(), then = now + day;
        if (!p.days.containsKey(then)) return;
        List<String> chart = p.days.get(now).get(GAME_GROSSING);
        final Map<String, Integer> change = new HashMap<String, Integer>();
        List<String> moved = new ArrayList<String>();
        // Only apps ranked on the latest day take part: an app that dropped out of the chart has no current rank to show.
        for (String key : chart) {
            int before = p.rank(then, GAME_GROSSING, key);
            int c = (before == 0 ? p.maxRank() + 1 : before) - p.rank(now, GAME_GROSSING, key); // > 0: rose
            if (dir == 1 ? c > 0 : c < 0) {
                moved.add(key);
                change.put(key, Math.abs(c));
            }
        }
        Collections.sort(moved, (a, b) -> change.get(b) - change.get(a)); // stable: ties stay in rank order
        List<App> shown = new ArrayList<App>();
        for (String key : moved) {
            shown.add(apps.get(key));
            row(x, "Item", p, now, apps.get(key), false, false).f("issue_rank", change.get(key)).close("Item");
        }
        befores(x, p, shown, now + past, false);
    }

    /** Apps of the pair whose title contains the keyword (type app) or whose developer is the keyword (type company). */
    private void searchApp(Xml x, Pair p, Map<String, String> q, int past) {
        boolean company = str(q, "type").equals("company");
        String kw = str(q, "keyword");
        int category = num(q, "category", 0);
        List<App> found = new ArrayList<App>();
        for (App a : apps.values()) {
            if (!p.keys.contains(a.key) || (category == 1 && !a.game) || (category == 2 && a.game)) continue;
            if (company ? a.dev.equals(kw) : a.title.toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT))) {
                found.add(a);
                row(x, "Item", p, p.latest(), a, true, true).close("Item");
            }
        }
        befores(x, p, found, p.latest() + past, true);
    }

    /**
     * One row per day, newest first, from date2 back to date1 (period 0 or empty dates: all days). Only days of the
     * data count, and none older than the app's first ranked day; days in between where it is not ranked have rank 0.
     */
    private void appInfo(Xml x, Pair p, Map<String, String> q, int past) {
        App a = byPackage.get(str(q, "id"));
        if (a == null || !p.keys.contains(a.key)) return;
        int first = p.latest();
        for (int d : p.days.keySet())
            for (List<String> chart : p.days.get(d))
                if (chart.contains(a.key)) first = Math.max(first, d);
        int newest = p.latest(), oldest = first;
        String date1 = str(q, "date1"), date2 = str(q, "date2");
        if (num(q, "period", 0) != 0 && !date1.isEmpty() && !date2.isEmpty()) {
            int o1 = (int) ChronoUnit.DAYS.between(LocalDate.parse(date1), day0);
            int o2 = (int) ChronoUnit.DAYS.between(LocalDate.parse(date2), day0);
            newest = Math.max(newest, Math.min(o1, o2));
            oldest = Math.min(oldest, Math.max(o1, o2));
        }
        List<Integer> rows = new ArrayList<Integer>();
        for (int d : p.days.keySet()) {
            if (d < newest || d > oldest) continue;
            rows.add(d);
            row(x, "Item", p, d, a, true, true).close("Item");
        }
        for (int d : rows)
            if (p.days.containsKey(d + past)) row(x, "Before", p, d + past, a, true, true).close("Before");
    }

    /** Before records of the given apps on `day`, with or without price (none if the data has no such day). */
    private void befores(Xml x, Pair p, List<App> list, int day, boolean price) {
        if (!p.days.containsKey(day)) return;
        for (App a : list) row(x, "Before", p, day, a, price, false).close("Before");
    }

    /** Opens a record with the base fields (plus price and str_date/str_time when asked); the caller closes it. */
    private Xml row(Xml x, String tag, Pair p, int day, App a, boolean price, boolean dates) {
        x.open(tag).f("app_package", a.pkg).f("app_title", a.title).f("developer", a.dev).f("icon", a.icon)
                .f("rating", a.rating);
        for (int i = 0; i < CHARTS.length; i++) x.f(RANK_FIELDS[i], p.rank(day, i, a.key));
        x.f("update_date", epoch(day)).f("os", p.os).f("country", p.country);
        if (price) x.f("price", a.price);
        if (dates) x.f("str_date", day0.minusDays(day).toString()).f("str_time", time.format(HMS));
        return x;
    }

    /** Unix seconds of day `day` (0 = today) at the start time of day. */
    private long epoch(int day) {
        return day0.minusDays(day).atTime(time).atZone(zone).toEpochSecond();
    }

    /** XML writer: &, <, > escaped and control characters as &#x...; */
    static final class Xml {
        private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>\n");

        Xml open(String tag) { sb.append('<').append(tag).append('>'); return this; }

        Xml close(String tag) { sb.append("</").append(tag).append(">\n"); return this; }

        Xml f(String name, Object value) {
            sb.append('<').append(name).append('>');
            String s = String.valueOf(value);
            for (int i = 0; i < s.length(); ) {
                int cp = s.codePointAt(i);
                i += Character.charCount(cp);
                if (cp == '&') sb.append("&amp;");
                else if (cp == '<') sb.append("&lt;");
                else if (cp == '>') sb.append("&gt;");
                else if (cp < 0x20) sb.append("&#x").append(Integer.toHexString(cp).toUpperCase(Locale.ROOT)).append(';');
                else sb.appendCodePoint(cp);
            }
            sb.append("</").append(name).append('>');
            return this;
        }

        String done() { return sb.append("</result>\n").toString(); }
    }
}
