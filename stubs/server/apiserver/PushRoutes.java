package apiserver;

import apiserver.ApiServer.Answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in API server (stubs/server, see ApiServer).
 * Push: the devices' registered push tokens and the notifications list. The pushes sent are the
 * made-up ones of notifications.json: a news item of news.json each, with its read state; the list
 * gives them newest first, one page at a time.
 */
public class PushRoutes {

    /** The push token of each device (ANDROID_ID) that registered one. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    static void register(ApiServer server) {
        server.route("POST", "api/usuarios/dispositivos/android/{token}/{device}", call -> {
            TOKENS.put(call.param(1), call.param(0));
            return Answer.json(UserRoutes.map("Errors", new ArrayList<>()));
        });

        server.route("GET", "api/notificacoes/app/{device}/{page}/{items}", call -> {
            List<JsonObject> sent = new ArrayList<>();
            for (JsonElement push : ApiServer.<JsonArray>data("notifications.json", JsonArray.class)) {
                sent.add(news(push.getAsJsonObject()));
            }
            sent.sort((a, b) -> b.get("DatePublish").getAsString().compareTo(a.get("DatePublish").getAsString()));
            return Answer.json(ApiServer.page(sent, "pushSentItens", call.intParam(1), call.intParam(2)));
        });
    }

    /** The push's news item as the list shows it: its id, title, date and the push's read state. */
    private static JsonObject news(JsonObject push) {
        for (NewsRoutes.Article article : NewsRoutes.DATA.News) {
            if (push.get("NewsId").getAsLong() == (article.NewsId == null ? 0 : article.NewsId)) {
                JsonObject news = new JsonObject();
                news.addProperty("NewsId", article.NewsId);
                news.addProperty("Title", article.Title);
                news.addProperty("DatePublish", article.DatePublish);
                news.add("IsRead", push.get("IsRead"));
                return news;
            }
        }
        throw new IllegalStateException("no news item " + push.get("NewsId"));
    }

    /** The push token that the device registered last, or null. */
    public static String deviceToken(String device) {
        return TOKENS.get(device);
    }
}
