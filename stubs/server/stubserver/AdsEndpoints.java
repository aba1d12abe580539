package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The house-ads server: the interstitial setting ({"active": 0 or 1, "url": ...}) starts from
 * stubs/data/ads.json, is answered to every GET of /<api key>/ads/intersticial/ and is replaced by
 * the JSON body of a PUT or POST there. The pages the setting points at are the files of
 * stubs/data/pages, served under /page/.
 */
class AdsEndpoints {

    /** The interstitial setting answered now. */
    static volatile String interstitial;

    /** Paths of the requests served, in order, so a run can see what was asked. */
    static final List<String> requests = new CopyOnWriteArrayList<>();

    static void register() throws java.io.IOException {
        interstitial = StubServer.data("ads.json");
        StubServer.route("ads.example/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path);
            if (path.startsWith("/page/")) {
                Path page = StubServer.DATA.resolve("pages").resolve(path.substring("/page/".length())).normalize();
                if (page.startsWith(StubServer.DATA.resolve("pages")) && Files.isRegularFile(page)) {
                    StubServer.send(exchange, 200, "text/html", Files.readAllBytes(page));
                } else {
                    StubServer.send(exchange, 404, "text/plain", "no page " + path);
                }
            } else if (path.endsWith("/ads/intersticial/")) {
                if (!exchange.getRequestMethod().equals("GET")) {
                    interstitial = StubServer.body(exchange);
                }
                StubServer.send(exchange, 200, "application/json", interstitial);
            } else {
                StubServer.send(exchange, 404, "text/plain", "no route for " + path);
            }
        });
    }
}
