// A plain stand-in for the game's server, used by tests and the start command.
// It computes every reply from the request and its own state.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;

public class GameServer {
    private final JsonObject data;
    private final JsonArray questions;
    private final JsonArray tiers;
    private final Set<Integer> claimed = new HashSet<>();
    private final Map<String, Integer> relives = new HashMap<>();
    private int current;
    private int rightCount;
    private int coins;
    private HttpServer server;

    public GameServer() {
        try (InputStream in = GameServer.class.getResourceAsStream("/game-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        questions = data.getAsJsonArray("questions");
        tiers = data.getAsJsonArray("tiers");
    }

    public GameServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/game/get_question", this::getQuestion);
        route("/game/submit_answer", this::submitAnswer);
        route("/behaviors/config", p -> ok(with("end_text", data.get("end_text"))));
        route("/reward/lucky_day_info", p -> luckyDayInfo());
        route("/reward/lucky_day", this::luckyDay);
        server.createContext("/video/", ex -> send(ex, "video/mp4", new byte[1024]));
        server.start();
        return this;
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JsonObject getQuestion(Map<String, String> p) {
        if ("1".equals(p.get("is_relive"))) {
            String id = p.get("question_id");
            int index = -1;
            for (int i = 0; i < questions.size(); i++) {
                index = text(question(i), "question_id").equals(id) ? i : index;
            }
            if (index < 0) {
                return fail(0, "题目不存在");
            }
            if (relives.getOrDefault(id, 0) >= 1) {
                return fail(0, "复活次数已用完");
            }
            relives.merge(id, 1, Integer::sum);
            current = index;
        } else if (current >= questions.size()) {
            return fail(-404, "题目已答完");
        }
        JsonObject q = question(current);
        JsonObject subject = q.getAsJsonObject("subject_info").deepCopy();
        subject.addProperty("play_url", videoUrl(current));
        for (JsonElement e : subject.getAsJsonArray("error_answer")) {
            JsonObject answer = e.getAsJsonObject();
            answer.addProperty("wrong_mask", number(answer, "wrong_mask"));
        }
        boolean claimable = false;
        String next = "";
        for (int i = tiers.size() - 1; i >= 0; i--) {
            JsonObject t = tiers.get(i).getAsJsonObject();
            claimable |= status(t) == 1;
            if (i == tiers.size() - 1 || !claimed.contains(number(t, "reach_level"))) {
                next = text(t, "reach_level");
            }
        }
        JsonObject icon = with("bottom_desc", new JsonPrimitive(rightCount + "/" + next));
        icon.addProperty("icon_status", claimable ? 1 : 0);
        JsonObject d = with("question_id", q.get("question_id"));
        d.add("music_id", q.get("music_id"));
        d.addProperty("total_game_count", questions.size());
        d.addProperty("game_level", current + 1);
        d.addProperty("show_novice_extract", number(q, "show_novice_extract"));
        d.add("day_icon", icon);
        d.add("subject_info", subject);
        if (current + 1 < questions.size()) {
            d.add("next_subject_info", with("play_url", new JsonPrimitive(videoUrl(current + 1))));
        }
        return ok(d);
    }

    private synchronized JsonObject submitAnswer(Map<String, String> p) {
        String id = p.get("question_id");
        if (current >= questions.size() || !text(question(current), "question_id").equals(id)) {
            return fail(0, "该题已作答");
        }
        JsonObject subject = question(current).getAsJsonObject("subject_info");
        boolean right = text(subject, "_id").equals(p.get("answer_id"));
        int stars = 1;
        try {
            stars = Math.max(1, Math.min(3, Integer.parseInt(p.get("stars_num").trim())));
        } catch (RuntimeException missingOrBlank) {
        }
        int coin = right ? number(subject, "score") * 10 * stars : 0;
        rightCount += right ? 1 : 0;
        coins += coin;
        current++;
        JsonObject d = with("right", new JsonPrimitive(right));
        d.addProperty("coin", coin);
        d.addProperty("total_coin", coins);
        return ok(d);
    }

    private synchronized JsonObject luckyDayInfo() {
        JsonArray list = new JsonArray();
        for (JsonElement e : tiers) {
            JsonObject t = e.getAsJsonObject();
            JsonObject d = with("day_level", new JsonPrimitive(String.valueOf(rightCount)));
            d.addProperty("reach_level", text(t, "reach_level"));
            d.add("middle_desc", t.get("middle_desc"));
            d.addProperty("btn_status", status(t));
            d.addProperty("expire_time", number(t, "expire_time"));
            d.add("toast_desc", t.get("toast_desc"));
            d.add("tx_type", t.get("tx_type"));
            list.add(d);
        }
        return ok(with("day_list", list));
    }

    private synchronized JsonObject luckyDay(Map<String, String> p) {
        for (JsonElement e : tiers) {
            JsonObject t = e.getAsJsonObject();
            int level = number(t, "reach_level");
            if (!String.valueOf(level).equals(p.get("level"))) {
                continue;
            }
            if (claimed.contains(level)) {
                return fail(0, "已领取");
            }
            if (status(t) != 1) {
                return fail(0, "还未达成");
            }
            claimed.add(level);
            coins += number(t, "reward");
            JsonObject d = with("desc", t.get("middle_desc"));
            d.add("coin", t.get("reward"));
            return ok(d);
        }
        return fail(0, "档位不存在");
    }

    private int status(JsonObject tier) {
        int level = number(tier, "reach_level");
        return tier.has("btn_status") ? number(tier, "btn_status")
                : claimed.contains(level) ? 3 : rightCount >= level ? 1 : 0;
    }

    private JsonObject question(int index) {
        return questions.get(index).getAsJsonObject();
    }

    private String videoUrl(int index) {
        return url() + "/video/" + text(question(index), "question_id") + ".mp4";
    }

    private void route(String path, Function<Map<String, String>, JsonObject> handler) {
        server.createContext(path, ex -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
            send(ex, "application/json; charset=utf-8", handler.apply(params).toString().getBytes(UTF_8));
        });
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static int number(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = with("code", new JsonPrimitive(1));
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject o = with("code", new JsonPrimitive(code));
        o.addProperty("message", message);
        return o;
    }
}
