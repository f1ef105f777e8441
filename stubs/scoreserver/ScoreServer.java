/* Stand-in for the game's high-score server, which is no part of this project: a small HTTP server on this
 * machine's loopback address for runs and tests. It keeps the best score posted for each UUID (HighScoreScreen
 * posts "UUID=..&fname=..&score=..") and answers in the format the screen parses: 30 "name|score|" rows, best
 * first, the UUID as the name and "-|0|" for empty rows, then the poster's rank and "|".
 * Manual run: java -cp target/classes scoreserver.ScoreServer [port], port 18080 by default, where hillcar.jad's
 * HighScore-URL points the game. Not part of the game's jar. */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {
    /** UUID to the best score posted under it. */
    public final Map<String, Integer> scores = new HashMap<>();
    /** The last request body posted. */
    public volatile String lastPost;
    private final HttpServer server;

    /** Starts at once; port 0 takes a free one. */
    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/scores";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) body.write(b);
        lastPost = body.toString("UTF-8");
        Map<String, String> form = new HashMap<>();
        for (String pair : lastPost.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String uuid = form.get("UUID");
        StringBuilder answer = new StringBuilder();
        synchronized (scores) {
            if (uuid != null) {
                int score = 0;
                try {
                    score = Integer.parseInt(form.get("score"));
                } catch (NumberFormatException e) {
                    // no score yet ("null"): kept as 0
                }
                Integer best = scores.get(uuid);
                scores.put(uuid, best == null ? score : Math.max(best, score));
            }
            List<Map.Entry<String, Integer>> list = new ArrayList<>(scores.entrySet());
            list.sort((a, b) -> b.getValue() - a.getValue());
            int rank = 0;
            for (int i = 0; i < 30; i++) {
                if (i < list.size()) {
                    answer.append(list.get(i).getKey()).append('|').append(list.get(i).getValue()).append('|');
                } else {
                    answer.append("-|0|");
                }
            }
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getKey().equals(uuid)) rank = i + 1;
            }
            answer.append(rank == 0 ? "NA" : String.valueOf(rank)).append('|');
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        ScoreServer s = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Score server stand-in at " + s.url());
    }
}
