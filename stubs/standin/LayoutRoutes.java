// Stand-in for the game server's layout endpoints, not the real ones: a scene's layout comes from
// data/layout/<scene>.json with every game of data/layout/games.json, a card refresh gives the
// card's next games after its cursor, and a game-info request the games of the ids asked for. The
// last body each endpoint received is kept, so a test can read what the client sent.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LayoutRoutes {
    private static final String UNKNOWN_SCENE = "{\"ret\":1,\"msg\":\"unknown scene\"}";
    private static final Map<String, String> lastBodies = new ConcurrentHashMap<>();

    private LayoutRoutes() {
    }

    static void register() {
        StandInServer.ROUTES.put("/operate/layout/config", LayoutRoutes::config);
        StandInServer.ROUTES.put("/operate/layout/config/part", LayoutRoutes::part);
        StandInServer.ROUTES.put("/operate/layout/games", LayoutRoutes::games);
        StandInServer.ROUTES.put("/stub/layout/last", (path, query, body) -> lastBodies.getOrDefault(body, ""));
    }

    /** The last body the client posted to path ("" before any). */
    public static String lastRequest(String path) {
        return StandInServer.call("/stub/layout/last", path);
    }

    private static String config(String path, String query, String body) {
        lastBodies.put(path, body);
        JsonObject scene = readScene(body);
        if (scene == null) {
            return UNKNOWN_SCENE;
        }
        JsonObject games = read("layout/games.json");
        scene.add("order_version", games.get("order_version"));
        scene.add("data", games.get("data"));
        return scene.toString();
    }

    private static String part(String path, String query, String body) {
        lastBodies.put(path, body);
        JsonObject scene = readScene(body);
        if (scene == null) {
            return UNKNOWN_SCENE;
        }
        JsonObject view = parse(body).getAsJsonArray("views").get(0).getAsJsonObject();
        String cursor = view.getAsJsonObject("extend").get("cursor").getAsString();
        int next = cursor.isEmpty() ? 1 : Integer.parseInt(cursor) + 1;
        JsonArray allGames = read("layout/games.json").getAsJsonArray("data");
        JsonArray layout = new JsonArray();
        for (JsonElement card : scene.getAsJsonArray("layout")) {
            if (!card.getAsJsonObject().get("id").equals(view.get("id"))) {
                continue;
            }
            // The card keeps its size; its games are the next ones of the game list, going round.
            JsonObject desc = card.getAsJsonObject().getAsJsonObject("desc");
            int size = desc.getAsJsonArray("data").size();
            JsonArray data = new JsonArray();
            for (int i = 0; i < size; i++) {
                JsonObject info = allGames.get((next * size + i) % allGames.size())
                        .getAsJsonObject().getAsJsonObject("info");
                data.add(info.get("game_id"));
            }
            desc.add("data", data);
            desc.addProperty("cursor", String.valueOf(next));
            layout.add(card);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 0);
        answer.add("order_version", read("layout/games.json").get("order_version"));
        answer.add("layout", layout);
        return answer.toString();
    }

    private static String games(String path, String query, String body) {
        lastBodies.put(path, body);
        JsonArray ids = parse(body).getAsJsonArray("game_ids");
        JsonObject answer = read("layout/games.json");
        JsonArray data = new JsonArray();
        for (JsonElement game : answer.getAsJsonArray("data")) {
            if (ids.contains(game.getAsJsonObject().getAsJsonObject("info").get("game_id"))) {
                data.add(game);
            }
        }
        answer.addProperty("ret", 0);
        answer.add("data", data);
        return answer.toString();
    }

    private static JsonObject readScene(String body) {
        return read("layout/" + parse(body).get("scene_id").getAsString() + ".json");
    }

    private static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** A data file with ${server} filled in; null when there is none. */
    private static JsonObject read(String name) {
        try {
            InputStream in = StandInServer.class.getResourceAsStream("data/" + name);
            if (in == null) {
                return null;
            }
            String text = new String(StandInServer.readAll(in), StandardCharsets.UTF_8);
            return parse(text.replace("${server}", StandInServer.start()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
