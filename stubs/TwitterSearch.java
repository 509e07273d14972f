/*
 * Stand-in for the Twitter search service, which can't be had here. It answers
 * GET /search.json?q=Q&since_id=N with the tweets of a tab-separated data file (id, created_at,
 * from_user, text) whose text holds the URL-decoded Q, ignoring case, and whose id is above N.
 * Start: java stubs/TwitterSearch.java stubs/tweets.txt 8081
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwitterSearch {

    public static void main(String[] args) throws Exception {
        List<String> tweets = Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[1])), 0);
        server.createContext("/search.json", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] pair = param.split("=", 2);
                params.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
            }
            String q = params.get("q").toLowerCase();
            long sinceId = Long.parseLong(params.get("since_id"));
            StringBuilder json = new StringBuilder();
            for (String line : tweets) {
                String[] t = line.split("\t", 4);
                if (Long.parseLong(t[0]) > sinceId && t[3].toLowerCase().contains(q)) {
                    json.append(json.length() == 0 ? "" : ",").append("{\"id\":").append(t[0])
                            .append(",\"created_at\":").append(quote(t[1]))
                            .append(",\"from_user\":").append(quote(t[2]))
                            .append(",\"text\":").append(quote(t[3])).append('}');
                }
            }
            byte[] body = ("{\"results\":[" + json + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
