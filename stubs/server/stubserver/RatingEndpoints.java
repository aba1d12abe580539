package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rating server: stores each rating posted to .../positive/create or .../negative/create in
 * memory (its JSON fields, plus its kind and a running id) and answers with the stored rating.
 */
public class RatingEndpoints {

    /** The ratings received, in order, so a run can see what was stored. */
    public static final List<JsonObject> ratings = new CopyOnWriteArrayList<>();

    static void register() {
        for (String kind : new String[]{"positive", "negative"}) {
            StubServer.route("rate-api.example/rate/api/v1/" + kind + "/create", exchange -> {
                if (!exchange.getRequestMethod().equals("POST")) {
                    StubServer.send(exchange, 405, "text/plain", "POST only");
                    return;
                }
                JsonObject rating = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
                synchronized (ratings) {
                    rating.addProperty("id", ratings.size() + 1);
                    rating.addProperty("kind", kind);
                    ratings.add(rating);
                }
                StubServer.send(exchange, 201, "application/json", rating.toString());
            });
        }
    }
}
