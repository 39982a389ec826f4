/*
 * Stand-in for the game's server (the REST host the game's ParseRequests name), not a rebuild of
 * it: it answers those requests in the process, after a network's delay, from the accounts it
 * keeps in a file of the device's storage (target/desktop-device/server/accounts.json), so they
 * outlive the run as on a server. Players get an account, log in, keep their session, link
 * Facebook, synchronize their credits and levels and see the leaderboard. It verifies no purchase.
 * The slot themes come from its theme host, ThemeHost; every other host is the device's network
 * (OfflineNet).
 */
package com.elvenex.casino.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Unlike the Parse REST API, whose host and paths it answers, only the exact routes checked in
 * answer are served, and any other route gets a 404 with code 100.
 */
class LocalGameServer extends OfflineNet {

    private static final String BASE = "https://api.parse.com/1/";
    /** Milliseconds from a request to its answer. */
    static final long DELAY = 300;

    /** An account as the server keeps it; the synchronized fields are named as in the requests. */
    static class Account {
        String objectId, username, password, nickname, facebookId, sessionToken;
        double credits, totalWinnings;
        long xp, totalSpins, totalWinningSpins;
        boolean premium;
    }

    final Array<Account> accounts;
    private final FileHandle file;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final ThemeHost themes = new ThemeHost();

    LocalGameServer() {
        this(new File(DeviceFiles.root("server"), "accounts.json"));
    }

    /** A server with the accounts kept in this file, if it exists. */
    @SuppressWarnings("unchecked")
    LocalGameServer(File file) {
        this.file = new FileHandle(file);
        accounts = this.file.exists() ? new Json().fromJson(Array.class, Account.class, this.file) : new Array<Account>();
    }

    @Override
    public void sendHttpRequest(final HttpRequest request, final HttpResponseListener listener) {
        if (themes.serves(request.getUrl())) {
            themes.send(request, listener);
            return;
        }
        if (!request.getUrl().startsWith(BASE)) {
            super.sendHttpRequest(request, listener);
            return;
        }
        // Answered off the caller's thread and after a delay, as over a network.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                String[] answer = answer(request);
                Gdx.app.log("LocalGameServer", request.getMethod() + " " + request.getUrl().substring(BASE.length()) + " -> " + answer[0]);
                listener.handleHttpResponse(new Response(Integer.parseInt(answer[0]), answer[1]));
            }
        }, DELAY, TimeUnit.MILLISECONDS);
    }

    /** The status code and the body for a request. */
    synchronized String[] answer(HttpRequest request) {
        String path = request.getUrl().substring(BASE.length());
        String query = "";
        if (path.contains("?")) {
            query = path.substring(path.indexOf('?') + 1);
            path = path.substring(0, path.indexOf('?'));
        } else if (HttpMethods.GET.equals(request.getMethod()) && request.getContent() != null) {
            query = request.getContent();
        }
        String method = request.getMethod();
        JsonValue body = HttpMethods.GET.equals(method) || request.getContent() == null
                ? new JsonValue(JsonValue.ValueType.object) : new JsonReader().parse(request.getContent());
        Account session = find("sessionToken", request.getHeaders().get("X-Parse-Session-Token"));

        if (path.equals("events/AppOpened")) return ok("{}");
        if (path.equals("config")) return ok("{\"params\":{}}");
        if (path.equals("functions/registerNewUser")) {
            Account account = new Account();
            account.objectId = newId();
            account.username = body.getString("username");
            account.password = body.getString("password");
            account.credits = body.getDouble("credits", 0);
            account.xp = body.getLong("xp", 0);
            account.sessionToken = "r:" + UUID.randomUUID();
            accounts.add(account);
            save();
            return ok(answer("result", fields(account, "objectId", "username", "password", "nickname", "sessionToken")));
        }
        if (path.equals("login")) {
            ObjectMap<String, String> params = params(query);
            Account account = find("username", params.get("username"));
            if (account == null || !account.password.equals(params.get("password")))
                return error(404, 101, "Invalid username/password.");
            return ok(fields(account, "objectId", "sessionToken").toJson(JsonWriter.OutputType.json));
        }
        if (path.equals("sessions/me")) {
            return session == null ? error(400, 209, "invalid session token")
                    : ok(fields(session, "sessionToken").toJson(JsonWriter.OutputType.json));
        }
        if (path.startsWith("users/") && HttpMethods.PUT.equals(method)) {
            Account account = find("objectId", path.substring("users/".length()));
            if (account == null || account != session) return error(400, 209, "invalid session token");
            Account linked = find("facebookId", body.getString("facebookId"));
            if (linked != null && linked != account) return error(400, 208, "this auth is already used");
            account.facebookId = body.getString("facebookId");
            save();
            return ok("{}");
        }
        if (path.equals("users") && HttpMethods.POST.equals(method)) {
            Account account = find("facebookId", body.getString("facebookId"));
            if (account == null) {
                account = new Account();
                account.objectId = newId();
                account.facebookId = body.getString("facebookId");
                account.sessionToken = "r:" + UUID.randomUUID();
                accounts.add(account);
                save();
            }
            return ok(fields(account, "objectId", "sessionToken").toJson(JsonWriter.OutputType.json));
        }
        if (path.equals("functions/mergeUserIntoFacebookAccount")) {
            Account account = find("facebookId", body.getString("facebookId"));
            return account == null ? error(404, 101, "Object not found.") : ok(answer("result", fields(account, "objectId")));
        }
        if (path.equals("functions/synchronizeUserData")) {
            Account account = find("sessionToken", body.getString("sessionToken", null));
            if (account == null) return error(400, 209, "invalid session token");
            account.nickname = body.getString("nickname", account.nickname);
            account.premium = body.getBoolean("premium", account.premium);
            account.credits = body.getDouble("credits", account.credits);
            account.xp = body.getLong("xp", account.xp);
            account.totalSpins = body.getLong("totalSpins", account.totalSpins);
            account.totalWinningSpins = body.getLong("totalWinningSpins", account.totalWinningSpins);
            account.totalWinnings = body.getDouble("totalWinnings", account.totalWinnings);
            save();
            JsonValue result = fields(account, "premium", "credits", "xp", "totalSpins",
                    "totalWinningSpins", "totalWinnings");
            result.addChild("forceUpdate", new JsonValue(false));
            return ok(answer("result", result));
        }
        if (path.equals("functions/completePurchase")) return error(400, 141, "Purchase not verified");
        if (path.equals("classes/SlotMachine")) return ok(answer("results", themes.versions()));
        if (path.equals("users") && HttpMethods.GET.equals(method)) return ok(leaderboard(params(query)));
        return error(404, 100, "Unknown request: " + method + " " + path);
    }

    /** Writes the accounts to the file. */
    private void save() {
        Json json = new Json(JsonWriter.OutputType.json);
        file.writeString(json.prettyPrint(json.toJson(accounts, Array.class, Account.class)), false, "UTF-8");
    }

    /** An id no account has had: random, so it stays unique if the file is lost. */
    private String newId() {
        String id;
        do {
            id = "u" + UUID.randomUUID().toString().substring(0, 8);
        } while (find("objectId", id) != null);
        return id;
    }

    /** Ordered by xp, then credits, both falling; friends' boards list only the given Facebook ids. */
    private String leaderboard(ObjectMap<String, String> params) {
        Array<Account> board = new Array<Account>();
        JsonValue where = params.containsKey("where") ? new JsonReader().parse(params.get("where")) : null;
        for (Account account : accounts) {
            // Of a where clause, only facebookId with $in is read, unlike Parse, which applies
            // every constraint the clause gives.
            if (where == null) board.add(account);
            else for (JsonValue id : where.get("facebookId").get("$in"))
                if (id.asString().equals(account.facebookId)) board.add(account);
        }
        // Any order parameter in the query is ignored and this fixed sort is used, unlike Parse,
        // which sorts by the order it is given.
        board.sort(new java.util.Comparator<Account>() {
            @Override
            public int compare(Account a, Account b) {
                return a.xp != b.xp ? Long.compare(b.xp, a.xp) : Double.compare(b.credits, a.credits);
            }
        });
        int skip = Integer.parseInt(params.get("skip", "0"));
        int limit = Integer.parseInt(params.get("limit", "100"));
        JsonValue results = new JsonValue(JsonValue.ValueType.array);
        for (int i = skip; i < board.size && i < skip + limit; i++)
            results.addChild(fields(board.get(i), "objectId", "nickname", "facebookId", "credits", "xp"));
        return answer("results", results);
    }

    private static Object field(Account account, String name) {
        try {
            return Account.class.getDeclaredField(name).get(account);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Account find(String field, String value) {
        for (Account account : accounts) {
            if (value != null && value.equals(field(account, field))) return account;
        }
        return null;
    }

    /** The named fields of an account as a JSON object. */
    private static JsonValue fields(Account account, String... names) {
        JsonValue fields = new JsonValue(JsonValue.ValueType.object);
        for (String name : names) {
            Object v = field(account, name);
            fields.addChild(name, v == null ? new JsonValue(JsonValue.ValueType.nullValue)
                    : v instanceof String ? new JsonValue((String) v)
                    : v instanceof Boolean ? new JsonValue((Boolean) v)
                    : v instanceof Double ? new JsonValue((Double) v) : new JsonValue(((Number) v).longValue()));
        }
        return fields;
    }

    private static String answer(String name, JsonValue value) {
        JsonValue answer = new JsonValue(JsonValue.ValueType.object);
        answer.addChild(name, value);
        return answer.toJson(JsonWriter.OutputType.json);
    }

    private static ObjectMap<String, String> params(String query) {
        ObjectMap<String, String> params = new ObjectMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static String[] ok(String body) {
        return new String[] {"200", body};
    }

    private static String[] error(int status, int code, String message) {
        return new String[] {String.valueOf(status), "{\"code\":" + code + ",\"error\":\"" + message + "\"}"};
    }

    static class Response implements Net.HttpResponse {
        private final int status;
        private final byte[] body;

        Response(int status, String body) {
            this(status, body.getBytes(java.nio.charset.Charset.forName("UTF-8")));
        }

        Response(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        @Override
        public byte[] getResult() {
            return body;
        }

        @Override
        public String getResultAsString() {
            return new String(body, java.nio.charset.Charset.forName("UTF-8"));
        }

        @Override
        public InputStream getResultAsStream() {
            return new ByteArrayInputStream(body);
        }

        @Override
        public HttpStatus getStatus() {
            return new HttpStatus(status);
        }

        @Override
        public String getHeader(String name) {
            return "Content-Length".equals(name) ? String.valueOf(body.length) : null;
        }

        @Override
        public Map<String, List<String>> getHeaders() {
            // Only Content-Length is given, unlike a real response, which carries every header the
            // server sent.
            return Collections.singletonMap("Content-Length", Collections.singletonList(String.valueOf(body.length)));
        }
    }
}
