// Stand-in for the app's PHP back end (BaseActivity.serverUrl), for the tests and the local run.
// A JDK HttpServer on a free loopback port answering only the pages the app calls, computed from
// stubs/backend/seed.json and from what the app saved (in memory); media come from
// stubs/backend/media/, uploads from a temporary folder.
package com.welsavio.suda.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** One stored score. seq orders the saves: the highest is the newest. */
    private record Save(String userNo, String mainp, int programNo, int bookNo, int lessonNo,
                        int step, int score, LocalDate date, long seq) { }

    private final File dir;
    private final JsonObject seed;
    private final Path uploads;
    private final HttpServer server;
    private final ExecutorService pool;
    private final List<Save> saves = new ArrayList<>();
    private final Map<String, Integer> failing = new HashMap<>();
    private long seq;

    /** Starts a server on the seed and media in stubs/backend (relative to the working directory). */
    public static BackendServer start() {
        return start(new File("stubs/backend"));
    }

    /** Starts a server on the seed.json and media/ in the given folder. */
    public static BackendServer start(File dir) {
        try {
            return new BackendServer(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BackendServer(File dir) throws IOException {
        this.dir = dir;
        try (Reader r = Files.newBufferedReader(new File(dir, "seed.json").toPath(), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        uploads = Files.createTempDirectory("suda-uploads");
        reset();
        pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** "http://127.0.0.1:PORT", without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        clearUploads();
        uploads.toFile().delete();
    }

    /**
     * Makes a page ("check.php") fail until reset: it answers that HTTP status with no usable body,
     * or, with status 0, drops the connection unanswered as a lost network would.
     */
    public synchronized void fail(String page, int status) {
        failing.put("/" + page, status);
    }

    private synchronized Integer failure(String path) {
        return failing.get(path);
    }

    /** Forgets the scores, uploads and failures the app and tests made; the seed's history stays. */
    public synchronized void reset() {
        saves.clear();
        failing.clear();
        clearUploads();
        LocalDate today = LocalDate.now();
        for (JsonObject h : list("history")) {
            saves.add(new Save(str(h, "UserNo"), str(h, "mainp"), num(h, "ProgramNo"), num(h, "BookNo"),
                    num(h, "LessonNo"), num(h, "step"), num(h, "score"), today.minusDays(num(h, "daysAgo")), ++seq));
        }
    }

    private void clearUploads() {
        File[] files = uploads.toFile().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Integer status = failure(path);
            if (status != null) {
                if (status > 0) {
                    send(ex, status, message("Failing on purpose."));
                }
                return;
            }
            switch (path) {
                case "/login.php" -> send(ex, 200, login(form(ex)));
                case "/join.php" -> join(ex, q);
                case "/books.php" -> send(ex, 200, books(q));
                case "/tables.php" -> send(ex, 200, tables(q));
                case "/vocas.php" -> send(ex, 200, vocas(q));
                case "/sentences.php" -> sentences(ex, q);
                case "/study_save.php" -> send(ex, 200, save(q));
                case "/check.php" -> send(ex, 200, check(q));
                case "/upload.php" -> upload(ex);
                default -> media(ex, path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, message(e.toString()));
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ pages

    /** user_id, user_pw (and api_key) come from the POST form body, as the page reads $_POST. */
    private JsonObject login(Map<String, String> q) {
        JsonObject u = userBy("id", q.get("user_id"));
        if (u == null) {
            return message("No user with that id.");
        }
        if (!str(u, "password").equals(q.getOrDefault("user_pw", ""))) {
            return message("Wrong password.");
        }
        JsonObject o = message("success");
        o.addProperty("UserNo", str(u, "UserNo"));
        o.addProperty("Teacher", str(u, "Teacher"));
        o.addProperty("Main_Program", str(u, "Main_Program"));
        o.addProperty("StudentName", str(u, "name"));
        o.addProperty("Academy", str(u, "academy"));
        return o;
    }

    private void join(HttpExchange ex, Map<String, String> q) throws IOException {
        if (!"find".equals(q.get("mode"))) {
            send(ex, 404, message("Only mode=find is served."));
            return;
        }
        JsonObject u = userBy("email", q.get("Email"));
        send(ex, 200, message(u == null ? "No user with that e-mail." : str(u, "id")));
    }

    private JsonObject books(Map<String, String> q) {
        JsonArray rows = new JsonArray();
        for (JsonObject p : list("programs")) {
            if (str(p, "kind").equals(q.get("mainp")) && num(p, "TypeNo") == intParam(q, "TypeNo")) {
                JsonObject b = new JsonObject();
                b.addProperty("AutoNo", num(p, "ProgramNo"));
                b.addProperty("Program", str(p, "Program"));
                b.addProperty("PicFileNo", str(p, "PicFileNo"));
                b.addProperty("ProgramNo", num(p, "ProgramNo"));
                b.addProperty("BookNo", num(p, "books"));
                rows.add(b);
            }
        }
        return results(rows, "success");
    }

    private synchronized JsonObject tables(Map<String, String> q) {
        int programNo = intParam(q, "ProgramNo");
        int bookNo = intParam(q, "BookNo");
        String userNo = q.getOrDefault("UserNo", "");
        JsonArray rows = new JsonArray();
        for (JsonObject l : sorted(list("lessons"), "LessonNo")) {
            if (num(l, "ProgramNo") != programNo || num(l, "BookNo") != bookNo) {
                continue;
            }
            int lessonNo = num(l, "LessonNo");
            JsonObject t = new JsonObject();
            t.addProperty("LessonNo", lessonNo);
            t.addProperty("vTitle", str(l, "vTitle"));
            Save last = newest(userNo, programNo, lessonNo, 0, null);
            t.addProperty("vDate", last == null ? "" : last.date().toString());
            for (int step = 1; step <= 9; step++) {
                Save s = newest(userNo, programNo, lessonNo, step, null);
                t.addProperty("S" + step, s == null ? "" : String.valueOf(s.score()));
            }
            String movie = str(l, "Movie_File");
            t.addProperty("Movie_File", movie.isEmpty() ? "None" : url() + "/movie/" + movie);
            rows.add(t);
        }
        return results(rows, "success");
    }

    private JsonObject vocas(Map<String, String> q) {
        JsonArray rows = new JsonArray();
        for (JsonObject w : items("words", intParam(q, "ProgramNo"), intParam(q, "PageNo"), q.get("OrderNo"))) {
            JsonObject v = w.deepCopy();
            v.addProperty("AutoNo", rows.size() + 1);
            v.addProperty("Sound", url() + "/sound/" + str(w, "Sound"));
            v.addProperty("PicWord", str(w, "Word"));
            v.addProperty("OrderNo3", num(w, "OrderNo"));
            rows.add(v);
        }
        return results(rows, "success");
    }

    private void sentences(HttpExchange ex, Map<String, String> q) throws IOException {
        int programNo = intParam(q, "ProgramNo");
        int pageNo = intParam(q, "PageNo");
        String message = "success";
        if ("NEXT".equals(q.get("OrderNo"))) {
            JsonObject lesson = lesson(programNo, pageNo);
            if (lesson == null) {
                send(ex, 404, results(new JsonArray(), "No lesson " + pageNo + " in program " + programNo + "."));
                return;
            }
            message = str(lesson, "vTitle");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject s : items("sentences", programNo, pageNo, q.get("OrderNo"))) {
            JsonObject o = s.deepCopy();
            o.addProperty("AutoNo", rows.size() + 1);
            o.addProperty("SoundNo", url() + "/sound/" + str(s, "SoundNo"));
            String soundK = str(s, "Sound_K");
            o.addProperty("Sound_K", soundK.isEmpty() || soundK.equals("NONE") ? "NONE" : url() + "/sound/" + soundK);
            if (!s.has("Speaking_Sentence")) {
                o.addProperty("Speaking_Sentence", str(s, "Sentence"));
            }
            rows.add(o);
        }
        send(ex, 200, results(rows, message));
    }

    private synchronized JsonObject save(Map<String, String> q) {
        saves.add(new Save(q.getOrDefault("UserNo", ""), q.getOrDefault("mainp", ""), intParam(q, "ProgramNo"),
                intParam(q, "BookNo"), intParam(q, "LessonNo"), intParam(q, "step"), intParam(q, "score"),
                LocalDate.now(), ++seq));
        return message("saved");
    }

    private synchronized JsonObject check(Map<String, String> q) {
        String mode = q.getOrDefault("mode", "");
        String userNo = q.getOrDefault("UserNo", "");
        LocalDate day = LocalDate.now();
        JsonArray rows = new JsonArray();
        if (mode.equals("master")) {
            JsonObject me = userBy("UserNo", userNo);
            boolean teacher = me != null && "YES".equals(q.get("Teacher"));
            for (JsonObject u : list("users")) {
                boolean shown = teacher
                        ? str(u, "academy").equals(str(me, "academy")) && !str(u, "Teacher").equals("YES")
                                && str(u, "Main_Program").equals(q.get("mainp"))
                        : u == me;
                if (shown) {
                    JsonObject r = row(str(u, "UserNo"), rows.size());
                    r.addProperty("vTitle", str(u, "name"));
                    rows.add(r);
                }
            }
        } else if (mode.equals("detail")) {
            day = day.plusDays(intParam(q, "step"));
            TreeSet<Long> lessons = new TreeSet<>();
            for (Save s : saves) {
                if (s.userNo().equals(userNo) && s.date().equals(day)) {
                    lessons.add(s.programNo() * 100000L + s.lessonNo());
                }
            }
            for (long key : lessons) {
                int programNo = (int) (key / 100000L);
                int lessonNo = (int) (key % 100000L);
                JsonObject lesson = lesson(programNo, lessonNo);
                JsonObject r = row(userNo, rows.size());
                r.addProperty("vTitle", lesson == null ? "" : str(lesson, "vTitle"));
                r.addProperty("ProgramNo", programNo);
                r.addProperty("LessonNo", lessonNo);
                r.addProperty("vDate", day.toString());
                r.addProperty("vscore", mean(userNo, programNo, lessonNo, 1, 5, day));
                r.addProperty("sscore", mean(userNo, programNo, lessonNo, 6, 9, day));
                rows.add(r);
            }
        } else if (mode.equals("voca") || mode.equals("sen")) {
            boolean voca = mode.equals("voca");
            int programNo = intParam(q, "ProgramNo");
            int lessonNo = intParam(q, "LessonNo");
            for (JsonObject item : items(voca ? "words" : "sentences", programNo, lessonNo, "OrderNo")) {
                String file = userNo + "-" + q.getOrDefault("mainp", "") + "-" + programNo + "-" + lessonNo
                        + (voca ? "-V-" : "-S-") + num(item, "OrderNo") + ".mp3";
                JsonObject r = row(userNo, rows.size());
                r.addProperty("vTitle", str(item, voca ? "Word" : "Sentence"));
                r.addProperty("vDate", str(item, "Korean"));
                r.addProperty("ProgramNo", programNo);
                r.addProperty("LessonNo", lessonNo);
                r.addProperty("vscore", uploads.resolve(file).toFile().isFile() ? url() + "/uploads/" + file : "NONE");
                r.addProperty("sscore", "");
                rows.add(r);
            }
        } else {
            return results(rows, "Unknown mode.");
        }
        JsonObject o = results(rows, "success");
        o.addProperty("today", day.toString());
        return o;
    }

    /** multipart/form-data: each file part is kept under its plain file name. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(ex.getRequestMethod()) || b < 0) {
            send(ex, 400, message("POST multipart/form-data expected."));
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int count = 0;
        // The first delimiter has no CRLF before it; later ones do.
        int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        int start = pos < 0 ? -1 : pos + boundary.length() + 2;
        while (start >= 0 && start + 1 < body.length && !(body[start] == '-' && body[start + 1] == '-')) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
            if (end < 0) {
                break;
            }
            Matcher m = FILENAME.matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
            if (m.find()) {
                String name = m.group(1);
                name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                if (safe(name)) {
                    Files.write(uploads.resolve(name), Arrays.copyOfRange(body, headEnd + 4, end));
                    count++;
                }
            }
            start = end + delimiter.length;
        }
        send(ex, 200, message(count + " files uploaded"));
    }

    private void media(HttpExchange ex, String path) throws IOException {
        int slash = path.indexOf('/', 1);
        String folder = slash < 0 ? "" : path.substring(1, slash);
        String name = slash < 0 ? "" : path.substring(slash + 1);
        File base = switch (folder) {
            case "ABCPicture_2016", "ABCPicture_2013" -> new File(dir, "media/pictures");
            case "sound" -> new File(dir, "media/sound");
            case "movie" -> new File(dir, "media/movie");
            case "uploads" -> uploads.toFile();
            default -> null;
        };
        File f = base == null || !safe(name) ? null : new File(base, name);
        if (f == null || !f.isFile()) {
            send(ex, 404, message("Not found: " + path));
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".wav") ? "audio/wav"
                : lower.endsWith(".mp3") ? "audio/mpeg" : lower.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Newest save of that user and lesson; step 0 means any step; day null means any day. */
    private Save newest(String userNo, int programNo, int lessonNo, int step, LocalDate day) {
        Save best = null;
        for (Save s : saves) {
            if (s.userNo().equals(userNo) && s.programNo() == programNo && s.lessonNo() == lessonNo
                    && (step == 0 || s.step() == step) && (day == null || s.date().equals(day))
                    && (best == null || s.seq() > best.seq())) {
                best = s;
            }
        }
        return best;
    }

    /** Rounded mean of the day's newest scores of steps from..to, "" when none was saved. */
    private String mean(String userNo, int programNo, int lessonNo, int from, int to, LocalDate day) {
        int sum = 0;
        int n = 0;
        for (int step = from; step <= to; step++) {
            Save s = newest(userNo, programNo, lessonNo, step, day);
            if (s != null) {
                sum += s.score();
                n++;
            }
        }
        return n == 0 ? "" : String.valueOf(Math.round(sum / (double) n));
    }

    private JsonObject row(String userNo, int index) {
        JsonObject user = userBy("UserNo", userNo);
        JsonObject r = new JsonObject();
        r.addProperty("AutoNo", index + 1);
        r.addProperty("UserNo", userNo);
        r.addProperty("UserName", user == null ? "" : str(user, "name"));
        return r;
    }

    /** Words or sentences of one lesson, sorted by OrderNo2 when asked, else by OrderNo. */
    private List<JsonObject> items(String key, int programNo, int pageNo, String order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(key)) {
            if (num(o, "ProgramNo") == programNo && num(o, "PageNo") == pageNo) {
                out.add(o);
            }
        }
        return sorted(out, "OrderNo2".equals(order) ? "OrderNo2" : "OrderNo");
    }

    private JsonObject lesson(int programNo, int lessonNo) {
        for (JsonObject l : list("lessons")) {
            if (num(l, "ProgramNo") == programNo && num(l, "LessonNo") == lessonNo) {
                return l;
            }
        }
        return null;
    }

    private JsonObject userBy(String key, String value) {
        for (JsonObject u : list("users")) {
            if (value != null && value.equals(str(u, key))) {
                return u;
            }
        }
        return null;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, String key) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingInt(o -> num(o, key)));
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static int intParam(Map<String, String> q, String key) {
        try {
            return Integer.parseInt(q.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean safe(String name) {
        return !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** The fields of a POST form body (application/x-www-form-urlencoded), as PHP's $_POST: none else. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        boolean form = "POST".equals(ex.getRequestMethod()) && type != null
                && type.startsWith("application/x-www-form-urlencoded");
        return query(form ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : null);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject results(JsonArray rows, String text) {
        JsonObject o = message(text);
        o.add("results", rows);
        o.addProperty("total_results", rows.size());
        o.addProperty("today", LocalDate.now().toString());
        return o;
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] data = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
