/*
 * Stand-in for the app's backend, which can't be had here: the one endpoint
 * (.../vendor/MobileEndPoint.php, routed by the "action" form field) served over HTTPS with the
 * self-signed certificate of target/stub.jks, and the S3-style attachment store over HTTP. It works
 * from the seed file stubs/server/seed.json and keeps its state in memory. Its addresses are the
 * app's settings "ticketing.endpoint" and "ticketing.filestore" (system properties).
 */
package hello.wobot.ticketing.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStub {
    public static final int PAGE_SIZE = 10;
    private static final String[] STATUS_OPEN = {"1", "To Do"}, STATUS_CLOSED = {"2", "Closed"};
    private static BackendStub instance;

    private final HttpsServer endpoint;
    private final HttpServer fileStore;
    private final String fileBase;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile boolean storeUp = true;
    private volatile boolean endpointUp = true;

    // State, rebuilt from the seed by reset().
    private JsonObject seed;
    private final List<User> users = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Job> jobs = new ArrayList<>();
    private final List<Comment> companyChat = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private long nextId = 1000, clock = 1;

    static final class User {
        String appId, username, password, email, name, roleId;
        List<String> templates;
    }

    static final class Session {
        final String appId;
        long lastNote, lastVersion;

        Session(String appId) {
            this.appId = appId;
        }
    }

    static final class Comment {
        String id, userAppId, message, file, fileName, type;
        long timestamp;
    }

    static final class Job {
        String id, title, remarks, regionId, cityId, issueId, subIssueId, statusId, createdBy, imageUrl, videoUrl;
        LocalDateTime start;
        List<String> executives = new ArrayList<>();
        List<Comment> chats = new ArrayList<>();
        long version;
    }

    static final class Note {
        String id, appId, type, message, jobId;
        long createdAt;
        boolean viewed;
    }

    /**
     * Starts the stand-in once per class loader, on the ports of the settings; every call resets
     * its state to the seed.
     */
    public static synchronized BackendStub start() {
        try {
            if (instance == null) {
                instance = new BackendStub();
            }
            instance.reset();
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    private BackendStub() throws Exception {
        URI api = URI.create(System.getProperty("ticketing.endpoint"));
        URI store = URI.create(System.getProperty("ticketing.filestore"));
        fileBase = store.toString();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        endpoint = HttpsServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        try {
            fileStore = HttpServer.create(new InetSocketAddress(store.getHost(), store.getPort()), 0);
        } catch (java.io.IOException e) {
            endpoint.stop(0);
            throw e;
        }
        endpoint.setHttpsConfigurator(new HttpsConfigurator(ssl));
        endpoint.createContext(api.getPath(), this::handleEndpoint);
        endpoint.start();
        fileStore.createContext("/", this::handleFile);
        fileStore.start();
    }

    // ---------------------------------------------------------------- seed and test access

    public synchronized void reset() throws Exception {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                System.getProperty("ticketing.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        users.clear();
        sessions.clear();
        jobs.clear();
        companyChat.clear();
        notes.clear();
        requests.clear();
        files.clear();
        storeUp = true;
        endpointUp = true;
        Gson gson = new Gson();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.add(gson.fromJson(u, User.class));
            User user = users.get(users.size() - 1);
            JsonObject o = u.getAsJsonObject();
            user.appId = s(o, "appId");
            user.roleId = s(o, "role_id");
        }
        for (JsonElement e : seed.getAsJsonArray("jobs")) {
            JsonObject o = e.getAsJsonObject();
            // "repeat": n makes n jobs, "#1" to "#n", each "everyDays" after the one before.
            int repeat = o.has("repeat") ? o.get("repeat").getAsInt() : 0;
            for (int copy = repeat == 0 ? 0 : 1; copy <= repeat; copy++) {
                seedJob(o, copy);
            }
        }
        for (JsonElement c : seed.getAsJsonArray("company_chat")) {
            companyChat.add(seedComment(c.getAsJsonObject()));
        }
    }

    private void seedJob(JsonObject o, int copy) {
        Job job = new Job();
        job.id = newId();
        job.title = s(o, "title") + (copy == 0 ? "" : " #" + copy);
        job.remarks = s(o, "remarks");
        job.start = LocalDateTime.parse(s(o, "start"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                .plusDays(copy == 0 ? 0 : (copy - 1) * o.get("everyDays").getAsLong());
        job.regionId = s(o, "region_id");
        job.cityId = s(o, "city_id");
        job.issueId = s(o, "issue_id");
        job.subIssueId = s(o, "sub_issue_id");
        job.statusId = s(o, "status_id");
        job.createdBy = s(o, "created_by");
        job.imageUrl = seedFile(s(o, "image"));
        job.videoUrl = seedFile(s(o, "video"));
        for (JsonElement id : o.getAsJsonArray("executives")) {
            job.executives.add(id.getAsString());
        }
        for (JsonElement c : o.getAsJsonArray("chats")) {
            job.chats.add(seedComment(c.getAsJsonObject()));
        }
        job.version = clock++;
        jobs.add(job);
    }

    private Comment seedComment(JsonObject o) {
        Comment c = new Comment();
        c.id = newId();
        c.type = "3";
        c.userAppId = s(o, "user");
        c.message = s(o, "message");
        c.file = seedFile(s(o, "file"));
        c.fileName = s(o, "file").substring(s(o, "file").lastIndexOf('/') + 1);
        c.timestamp = System.currentTimeMillis() - o.get("minutesAgo").getAsLong() * 60_000;
        return c;
    }

    /** A seeded attachment: a small generated file in the store (a PNG image for .png), returned as its URL. */
    private String seedFile(String key) {
        if (key.isEmpty()) {
            return "";
        }
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        if (key.endsWith(".png")) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 32; y++) {
                    image.setRGB(x, y, 0x2E7D32);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(image, "png", out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            bytes = out.toByteArray();
        }
        files.put("/wobotbucket/" + key, bytes);
        return fileBase + "wobotbucket/" + key;
    }

    /** The endpoint URL, as the app's setting names it. */
    public String endpointUrl() {
        return System.getProperty("ticketing.endpoint");
    }

    /** Takes the attachment store down (it answers 503) or up again; reset brings it up. */
    public void storeAvailable(boolean up) {
        storeUp = up;
    }

    /** Takes the endpoint down (it answers 503) or up again; reset brings it up. */
    public void endpointAvailable(boolean up) {
        endpointUp = up;
    }

    /** Sends a form to the endpoint as another user's device would, signed in as that user. */
    public synchronized JsonObject as(String username, Map<String, String> form) {
        for (User user : users) {
            if (user.username.equals(username)) {
                Map<String, String> signed = new HashMap<>(form);
                signed.put("appId", user.appId);
                signed.put("authKey", newSession(user));
                return route(signed);
            }
        }
        throw new IllegalArgumentException(username);
    }

    /** Every form the endpoint received since the last reset, in order. */
    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    /** The bytes stored under a bucket and key, or null. */
    public byte[] storedFile(String bucket, String key) {
        return files.get("/" + bucket + "/" + key);
    }

    /** A job of the seed or created since, found by title, as the app would get it. */
    public synchronized JsonObject job(String title, String viewerAppId) {
        for (Job job : jobs) {
            if (job.title.equals(title)) {
                return jobJson(job, viewerAppId);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private void handleFile(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        if (!storeUp) {
            readAll(exchange.getRequestBody());
            exchange.sendResponseHeaders(503, -1);
        } else if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] body = readAll(exchange.getRequestBody());
            files.put(path, body);
            try {
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                    md5.append(String.format("%02x", b));
                }
                exchange.getResponseHeaders().add("ETag", "\"" + md5 + "\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            exchange.sendResponseHeaders(200, -1);
        } else {
            byte[] body = files.get(path);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
        }
        exchange.close();
    }

    private void handleEndpoint(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (!endpointUp) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        JsonObject reply;
        synchronized (this) {
            requests.add(form);
            reply = route(form);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- actions

    private JsonObject route(Map<String, String> form) {
        String action = form.getOrDefault("action", "");
        switch (action) {
            case "appLogin":
                return login(form);
            case "forgotPassword":
                return forgotPassword(form.getOrDefault("detail", ""));
            case "appLogout":
                return logout(form.getOrDefault("appId", ""));
            default:
                break;
        }
        Session session = sessions.get(form.getOrDefault("authKey", ""));
        if (session == null || !session.appId.equals(form.get("appId"))) {
            return status("2", "Your session has expired. Please log in again.");
        }
        User user = userById(session.appId);
        switch (action) {
            case "changePasssword":
                return changePassword(user, form);
            case "fetchTicketingMasterData":
                return masterData();
            case "fetchTicketingJobsData":
                return jobsPage(user, form);
            case "fetchJobCountsNew": {
                JsonObject reply = status(1, "");
                reply.add("counts", counts(user));
                return reply;
            }
            case "fetchTicketingJobDetails":
                return jobDetails(user, form.getOrDefault("job_id", ""));
            case "fetchComments":
                return comments(user, form);
            case "addComment":
                addComment(user, form.get("room_type"), form.get("type_id"), form.get("comment"), form.get("file"), form.get("file_name"));
                return status("1", "Comment added");
            case "saveTicketingJobs":
                return saveJobs(user, JsonParser.parseString(form.getOrDefault("jobs", "[]")).getAsJsonArray());
            case "saveCompleteData":
                return saveCompleteData(user, JsonParser.parseString(form.getOrDefault("data", "[]")).getAsJsonArray());
            case "fetchTicketingNotificationsNew":
                return poll(user, session);
            case "fetchCompanyChat":
                return companyChat(user);
            case "fetchNotifications":
                return notifications(user, Integer.parseInt(form.getOrDefault("offset", "0")), Integer.parseInt(form.getOrDefault("limit", "20")));
            case "markAllViewed":
                for (Note note : notesOf(user)) {
                    note.viewed = true;
                }
                return status("1", "All notifications marked as read");
            case "viewNotification":
                for (Note note : notesOf(user)) {
                    if (note.id.equals(form.get("id"))) {
                        note.viewed = true;
                        return status("1", "Notification viewed");
                    }
                }
                return status("0", "Notification not found");
            default:
                return status("0", "Unknown action " + action);
        }
    }

    private JsonObject login(Map<String, String> form) {
        for (User user : users) {
            if (user.username.equals(form.get("username")) && user.password.equals(form.get("password"))) {
                JsonObject reply = status(1, "Login successful");
                JsonArray list = new JsonArray();
                JsonObject u = new JsonObject();
                u.addProperty("appId", user.appId);
                u.addProperty("authKey", newSession(user));
                u.addProperty("username", user.username);
                u.addProperty("name", user.name);
                u.addProperty("role_id", user.roleId);
                u.add("templates", new Gson().toJsonTree(user.templates));
                list.add(u);
                reply.add("user", list);
                return reply;
            }
        }
        return status(0, "Invalid username or password");
    }

    private String newSession(User user) {
        String key = UUID.randomUUID().toString().replace("-", "");
        Session session = new Session(user.appId);
        session.lastNote = Long.parseLong(newId());
        session.lastVersion = clock;
        sessions.put(key, session);
        return key;
    }

    private JsonObject forgotPassword(String detail) {
        for (User user : users) {
            if (user.username.equalsIgnoreCase(detail) || user.email.equalsIgnoreCase(detail)) {
                return status(1, "Password reset instructions have been sent to " + user.email);
            }
        }
        return status(0, "No account matches " + detail);
    }

    private JsonObject logout(String appId) {
        if (userById(appId) == null) {
            return status(0, "Unknown user");
        }
        sessions.values().removeIf(session -> session.appId.equals(appId));
        return status(1, "Logged out successfully");
    }

    private JsonObject changePassword(User user, Map<String, String> form) {
        if (!user.password.equals(form.get("old_password"))) {
            return status("0", "Old password is incorrect");
        }
        user.password = form.get("new_password");
        sessions.values().removeIf(session -> session.appId.equals(user.appId));
        JsonObject reply = status("1", "Password changed successfully");
        reply.addProperty("authKey", newSession(user));
        return reply;
    }

    private JsonObject masterData() {
        JsonObject reply = new JsonObject();
        for (String list : new String[]{"ticketing_regions", "ticketing_cities", "ticketing_issues", "ticketing_sub_issues", "ticketing_status"}) {
            reply.add(list, seed.getAsJsonArray(list));
        }
        JsonArray executives = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("executives")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            User user = userById(s(o, "login_id"));
            o.addProperty("username", user != null ? user.username : s(o, "username"));
            o.addProperty("name", user != null ? user.name : s(o, "name"));
            executives.add(o);
        }
        reply.add("executives", executives);
        return reply;
    }

    private JsonObject jobsPage(User user, Map<String, String> form) {
        String type = form.getOrDefault("status_type", "0");
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("d-M-yyyy");
        String from = form.getOrDefault("start_date", ""), to = form.getOrDefault("end_date", "");
        List<Job> matching = new ArrayList<>();
        for (Job job : visibleJobs(user)) {
            LocalDate day = job.start.toLocalDate();
            if (statusType(job).equals(type)
                    && (from.isEmpty() || !day.isBefore(LocalDate.parse(from, dmy)))
                    && (to.isEmpty() || !day.isAfter(LocalDate.parse(to, dmy)))) {
                matching.add(job);
            }
        }
        matching.sort((a, b) -> b.start.compareTo(a.start));
        if (form.containsKey("page")) {
            int first = (Integer.parseInt(form.get("page")) - 1) * PAGE_SIZE;
            matching = matching.subList(Math.min(first, matching.size()), Math.min(first + PAGE_SIZE, matching.size()));
        }
        JsonObject reply = status(1, "");
        JsonArray list = new JsonArray();
        for (Job job : matching) {
            list.add(jobJson(job, user.appId));
        }
        reply.add("jobs", list);
        return reply;
    }

    private JsonObject counts(User user) {
        int[] counts = new int[3];
        for (Job job : visibleJobs(user)) {
            counts[Integer.parseInt(statusType(job))]++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("open", String.valueOf(counts[0]));
        o.addProperty("closed", String.valueOf(counts[1]));
        o.addProperty("overdue", String.valueOf(counts[2]));
        return o;
    }

    private JsonObject jobDetails(User user, String jobId) {
        Job job = visibleJob(user, jobId);
        if (job == null) {
            return status(0, "Job not found");
        }
        JsonObject o = jobJson(job, user.appId);
        o.remove("chats");
        JsonArray names = o.getAsJsonObject("executives").getAsJsonArray("names");
        List<String> list = new ArrayList<>();
        names.forEach(n -> list.add(n.getAsString()));
        o.addProperty("executives", String.join(", ", list));
        JsonObject reply = status(1, "");
        reply.add("job", o);
        return reply;
    }

    private JsonObject comments(User user, Map<String, String> form) {
        Job job = visibleJob(user, form.getOrDefault("type_id", ""));
        if (job == null || !"3".equals(form.get("room_type"))) {
            return status(0, "Job not found");
        }
        JsonObject reply = status(1, "");
        JsonArray list = new JsonArray();
        for (Comment c : job.chats) {
            list.add(commentJson(c, job.title, user.appId));
        }
        reply.add("comments", list);
        return reply;
    }

    private void addComment(User user, String roomType, String typeId, String text, String file, String fileName) {
        Comment c = new Comment();
        c.id = newId();
        c.type = "3";
        c.userAppId = user.appId;
        c.message = text == null ? "" : text;
        c.file = file == null ? "" : file;
        c.fileName = fileName == null ? "" : fileName;
        c.timestamp = System.currentTimeMillis();
        if ("2".equals(roomType)) {
            companyChat.add(c);
            for (User other : users) {
                if (!other.appId.equals(user.appId)) {
                    notify(other.appId, "4", "<b>" + user.name + "</b> wrote in the company chat", null);
                }
            }
            return;
        }
        Job job = visibleJob(user, typeId);
        if (job == null) {
            return;
        }
        job.chats.add(c);
        touch(job);
        notifyInvolved(job, user, "<b>" + user.name + "</b> commented on <b>" + job.title + "</b>");
    }

    private JsonObject saveJobs(User user, JsonArray items) {
        JsonObject reply = new JsonObject();
        JsonArray results = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject result = new JsonObject();
            result.addProperty("local_id", s(item, "local_id"));
            JsonObject city = find("ticketing_cities", s(item, "city"));
            JsonObject subIssue = find("ticketing_sub_issues", s(item, "sub_issue"));
            String problem = s(item, "activity_title").trim().isEmpty() ? "A title is required"
                    : find("ticketing_regions", s(item, "region")) == null ? "Unknown region"
                    : city == null || !s(city, "parent_id").equals(s(item, "region")) ? "Unknown city for this region"
                    : find("ticketing_issues", s(item, "issue")) == null ? "Unknown issue"
                    : subIssue == null || !s(subIssue, "issue_id").equals(s(item, "issue")) ? "Unknown sub-issue for this issue" : null;
            if (problem != null) {
                result.addProperty("status", 0);
                result.addProperty("job_id", "");
                result.add("employee_ids", new JsonArray());
                result.addProperty("message", problem);
            } else {
                Job job = new Job();
                job.id = newId();
                job.title = s(item, "activity_title");
                job.remarks = s(item, "remark");
                job.start = LocalDateTime.now().withSecond(0).withNano(0);
                job.regionId = s(item, "region");
                job.cityId = s(item, "city");
                job.issueId = s(item, "issue");
                job.subIssueId = s(item, "sub_issue");
                job.statusId = STATUS_OPEN[0];
                job.createdBy = user.appId;
                job.imageUrl = "";
                job.videoUrl = "";
                String own = employeeOf(user.appId);
                if (own != null) {
                    job.executives.add(own);
                }
                touch(job);
                jobs.add(job);
                result.addProperty("status", 1);
                result.addProperty("job_id", job.id);
                result.add("employee_ids", new Gson().toJsonTree(job.executives));
                result.addProperty("message", "Job added successfully");
            }
            results.add(result);
        }
        reply.add("jobs", results);
        return reply;
    }

    private JsonObject saveCompleteData(User user, JsonArray items) {
        for (JsonElement e : items) {
            // A status or executives change for a job the user can't see refuses the batch; a
            // comment on one is skipped.
            JsonObject item = e.getAsJsonObject();
            if (item.has("job_id") && visibleJob(user, s(item, "job_id")) == null) {
                return status("0", "Job " + s(item, "job_id") + " not found");
            }
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            switch (s(item, "action")) {
                case "updateTicketingJobExecutives": {
                    Job job = visibleJob(user, s(item, "job_id"));
                    if (job == null) {
                        break;
                    }
                    List<String> before = new ArrayList<>(job.executives);
                    job.executives.clear();
                    for (JsonElement id : item.getAsJsonArray("executives")) {
                        job.executives.add(id.getAsString());
                    }
                    touch(job);
                    for (String id : job.executives) {
                        String appId = loginOf(id);
                        if (!before.contains(id) && appId != null && !appId.equals(user.appId)) {
                            notify(appId, "3", "You have been assigned to <b>" + job.title + "</b>", job);
                        }
                    }
                    for (String id : before) {
                        String appId = loginOf(id);
                        if (!job.executives.contains(id) && appId != null && !canSee(userById(appId), job)) {
                            notify(appId, "5", "You were removed from <b>" + job.title + "</b>", job);
                        }
                    }
                    break;
                }
                case "changeStatus": {
                    Job job = visibleJob(user, s(item, "job_id"));
                    String[] status = STATUS_CLOSED[0].equals(s(item, "status")) ? STATUS_CLOSED : STATUS_OPEN;
                    if (job == null || (!STATUS_CLOSED[0].equals(s(item, "status")) && !STATUS_OPEN[0].equals(s(item, "status")))) {
                        break;
                    }
                    job.statusId = status[0];
                    Comment c = new Comment();
                    c.id = newId();
                    c.type = "4";
                    c.userAppId = user.appId;
                    c.message = "Status changed to " + status[1] + (s(item, "comment").isEmpty() ? "" : ": " + s(item, "comment"));
                    c.file = "";
                    c.fileName = "";
                    c.timestamp = System.currentTimeMillis();
                    job.chats.add(c);
                    touch(job);
                    notifyInvolved(job, user, "<b>" + user.name + "</b> changed <b>" + job.title + "</b> to " + status[1]);
                    break;
                }
                case "addComment":
                    addComment(user, s(item, "room_type"), s(item, "type_id"), s(item, "comment"), s(item, "file"), s(item, "file_name"));
                    break;
                default:
                    break;
            }
        }
        return status("1", "Saved");
    }

    private JsonObject poll(User user, Session session) {
        JsonObject reply = status(1, "");
        JsonArray fresh = new JsonArray();
        for (Note note : notesOf(user)) {
            if (Long.parseLong(note.id) > session.lastNote) {
                fresh.add(noteJson(note, user));
                session.lastNote = Long.parseLong(note.id);
            }
        }
        reply.add("notifiacations", fresh);
        JsonArray changed = new JsonArray();
        for (Job job : visibleJobs(user)) {
            if (job.version >= session.lastVersion) {
                changed.add(jobJson(job, user.appId));
            }
        }
        session.lastVersion = clock;
        reply.add("jobs", changed);
        reply.add("job_counts", counts(user));
        JsonObject counts = new JsonObject();
        counts.addProperty("not_viewed", String.valueOf(notesOf(user).stream().filter(n -> !n.viewed).count()));
        reply.add("counts", counts);
        return reply;
    }

    private JsonObject companyChat(User user) {
        JsonObject reply = status(1, "");
        JsonArray list = new JsonArray();
        for (Comment c : companyChat) {
            JsonObject o = commentJson(c, "Company chat", user.appId);
            o.remove("uploadStatus");
            o.remove("room_id");
            o.remove("location");
            o.addProperty("upload_status", "");
            list.add(o);
        }
        reply.add("data", list);
        return reply;
    }

    private JsonObject notifications(User user, int offset, int limit) {
        List<Note> mine = notesOf(user);
        List<Note> newestFirst = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0; i--) {
            newestFirst.add(mine.get(i));
        }
        JsonObject reply = status(1, "");
        JsonArray list = new JsonArray();
        for (Note note : newestFirst.subList(Math.min(offset, newestFirst.size()), Math.min(offset + limit, newestFirst.size()))) {
            list.add(noteJson(note, user));
        }
        long unread = mine.stream().filter(n -> !n.viewed).count();
        reply.addProperty("total_notification", String.valueOf(mine.size()));
        reply.addProperty("ticketing_notification", mine.size());
        reply.addProperty("viewed", String.valueOf(mine.size() - unread));
        reply.addProperty("not_viewed", unread);
        reply.addProperty("show_more", offset + limit < mine.size() ? 1 : 0);
        reply.add("notifications", list);
        return reply;
    }

    // ---------------------------------------------------------------- rules and shapes

    private boolean canSee(User user, Job job) {
        return user != null && ("2".equals(user.roleId) || job.createdBy.equals(user.appId) || job.executives.contains(employeeOf(user.appId)));
    }

    private List<Job> visibleJobs(User user) {
        List<Job> list = new ArrayList<>();
        for (Job job : jobs) {
            if (canSee(user, job)) {
                list.add(job);
            }
        }
        return list;
    }

    private Job visibleJob(User user, String id) {
        for (Job job : visibleJobs(user)) {
            if (job.id.equals(id)) {
                return job;
            }
        }
        return null;
    }

    private String statusType(Job job) {
        return s(find("ticketing_status", job.statusId), "type");
    }

    private void touch(Job job) {
        job.version = clock++;
    }

    private void notifyInvolved(Job job, User actor, String message) {
        Set<String> recipients = new LinkedHashSet<>();
        recipients.add(job.createdBy);
        for (String id : job.executives) {
            recipients.add(loginOf(id));
        }
        recipients.remove(actor.appId);
        recipients.remove(null);
        for (String appId : recipients) {
            notify(appId, "3", message, job);
        }
    }

    private void notify(String appId, String type, String message, Job job) {
        Note note = new Note();
        note.id = newId();
        note.appId = appId;
        note.type = type;
        note.message = message;
        note.jobId = job == null ? "" : job.id;
        note.createdAt = System.currentTimeMillis();
        notes.add(note);
    }

    private List<Note> notesOf(User user) {
        List<Note> list = new ArrayList<>();
        for (Note note : notes) {
            if (note.appId.equals(user.appId)) {
                list.add(note);
            }
        }
        return list;
    }

    private JsonObject jobJson(Job job, String viewerAppId) {
        JsonObject o = new JsonObject();
        JsonObject region = find("ticketing_regions", job.regionId), city = find("ticketing_cities", job.cityId);
        JsonObject issue = find("ticketing_issues", job.issueId), subIssue = find("ticketing_sub_issues", job.subIssueId);
        JsonObject status = find("ticketing_status", job.statusId);
        boolean overdue = "2".equals(s(status, "type"));
        o.addProperty("id", job.id);
        o.addProperty("title", job.title);
        o.addProperty("remarks", job.remarks);
        o.addProperty("start_date", job.start.format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.ENGLISH)));
        o.addProperty("time_status_text", overdue ? "Overdue" : "On time");
        o.addProperty("time_status", overdue ? "2" : "1");
        o.addProperty("is_editable", job.createdBy.equals(viewerAppId) ? "1" : "0");
        o.addProperty("region", s(region, "name"));
        o.addProperty("region_id", job.regionId);
        o.addProperty("city", s(city, "name"));
        o.addProperty("city_id", job.cityId);
        o.addProperty("issue", s(issue, "name"));
        o.addProperty("issue_id", job.issueId);
        o.addProperty("sub_issue", s(subIssue, "name"));
        o.addProperty("sub_issue_id", job.subIssueId);
        o.addProperty("tat", s(subIssue, "tat"));
        o.addProperty("tag", s(subIssue, "tag"));
        o.addProperty("created_by", job.createdBy);
        o.addProperty("color", s(subIssue, "color"));
        o.addProperty("is_starred", "0");
        o.addProperty("status", s(status, "name"));
        o.addProperty("status_type", s(status, "type"));
        o.addProperty("status_id", job.statusId);
        o.addProperty("assignee_add_executive", "1");
        o.addProperty("creater_change_status", "1");
        o.addProperty("is_assigned", job.executives.contains(employeeOf(viewerAppId)) ? "1" : "0");
        o.addProperty("image_url", job.imageUrl);
        o.addProperty("video_url", job.videoUrl);
        JsonObject executives = new JsonObject();
        JsonArray ids = new JsonArray(), names = new JsonArray();
        for (String id : job.executives) {
            ids.add(id);
            User user = userById(loginOf(id));
            names.add(user != null ? user.name : s(find("executives", id), "name"));
        }
        executives.add("ids", ids);
        executives.add("names", names);
        o.add("executives", executives);
        JsonArray chats = new JsonArray();
        for (Comment c : job.chats) {
            chats.add(commentJson(c, job.title, viewerAppId));
        }
        o.add("chats", chats);
        return o;
    }

    private JsonObject commentJson(Comment c, String title, String viewerAppId) {
        User author = userById(c.userAppId);
        Date at = new Date(c.timestamp);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("type", c.type);
        o.addProperty("message", c.message);
        o.addProperty("file_name", c.fileName);
        o.addProperty("file", c.file);
        o.addProperty("image", c.file);
        o.addProperty("user_id", c.userAppId);
        o.addProperty("timestamp", String.valueOf(c.timestamp));
        o.addProperty("time", new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(at));
        o.addProperty("name", author != null ? author.name : "");
        o.addProperty("user_name", author != null ? author.username : "");
        o.addProperty("this_user", c.userAppId.equals(viewerAppId) ? "1" : "0");
        o.addProperty("date", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(at));
        o.addProperty("show_date", "0");
        o.addProperty("color", "#38c25b");
        o.addProperty("title", title);
        o.addProperty("room_id", "3");
        o.addProperty("location", "");
        o.addProperty("uploadStatus", "");
        return o;
    }

    private JsonObject noteJson(Note note, User viewer) {
        JsonObject o = new JsonObject();
        long seconds = Math.max(1, (System.currentTimeMillis() - note.createdAt) / 1000);
        LocalDateTime created = LocalDateTime.ofInstant(new Date(note.createdAt).toInstant(), ZoneId.systemDefault());
        o.addProperty("id", note.id);
        o.addProperty("notification_type", note.type);
        o.addProperty("message", note.message);
        o.addProperty("is_viewed", note.viewed ? "1" : "0");
        o.addProperty("is_hidden", "0");
        o.addProperty("created_at", created.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        o.addProperty("now", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        o.addProperty("shedule_time", "");
        o.addProperty("diff", String.valueOf(seconds));
        o.addProperty("time_passed", timePassed(seconds));
        JsonObject param = new JsonObject();
        param.addProperty("job_id", note.jobId);
        o.add("additional_param", param);
        for (Job job : jobs) {
            if (job.id.equals(note.jobId)) {
                o.add("additional_param2", jobJson(job, viewer.appId));
            }
        }
        return o;
    }

    private static String timePassed(long seconds) {
        long[] sizes = {365L * 86400, 30L * 86400, 86400, 3600, 60, 1};
        String[] units = {"years", "months", "days", "hours", "minutes", "seconds"};
        for (int i = 0; i < sizes.length; i++) {
            if (seconds >= sizes[i]) {
                return (seconds / sizes[i]) + " " + units[i] + " ago";
            }
        }
        return "1 seconds ago";
    }

    private JsonObject find(String list, String id) {
        String key = "executives".equals(list) ? "employee_id" : "id";
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (s(e.getAsJsonObject(), key).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private User userById(String appId) {
        for (User user : users) {
            if (user.appId.equals(appId)) {
                return user;
            }
        }
        return null;
    }

    private String employeeOf(String appId) {
        return firstMatch(o -> s(o, "login_id").equals(appId), "employee_id");
    }

    private String loginOf(String employeeId) {
        String login = firstMatch(o -> s(o, "employee_id").equals(employeeId), "login_id");
        return login == null || login.isEmpty() ? null : login;
    }

    private String firstMatch(Predicate<JsonObject> test, String key) {
        for (JsonElement e : seed.getAsJsonArray("executives")) {
            if (test.test(e.getAsJsonObject())) {
                return s(e.getAsJsonObject(), key);
            }
        }
        return null;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static JsonObject status(Object status, String message) {
        JsonObject o = new JsonObject();
        if (status instanceof Integer) {
            o.addProperty("status", (Integer) status);
        } else {
            o.addProperty("status", (String) status);
        }
        o.addProperty("message", message);
        return o;
    }
}
