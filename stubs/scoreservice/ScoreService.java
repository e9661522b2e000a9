/*
 * Stand-in for the online score service, a game's server that nothing serves. A small HTTP server
 * on the JDK's own com.sun.net.httpserver: it reads ScoreCanvas's queries and answers them from
 * what it has been sent since it started.
 * Start it on this machine: java stubs/scoreservice/ScoreService.java [port]   (port 8080 by default)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreService {
    private static final String OK = "ss:OK";
    private static final String ER = "ss:ER";
    private final Map<String, String> passwords = new HashMap<>();
    private final List<String[]> rows = new ArrayList<>(); // id, name, game, score
    HttpServer server;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).server;
        System.out.println("score service on http://127.0.0.1:" + server.getAddress().getPort() + "/scoreservice.php");
    }

    public static ScoreService start(int port) throws IOException {
        ScoreService service = new ScoreService();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        service.server = server;
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            int at = query == null ? -1 : query.indexOf("a=0x");
            String answer = at == -1 ? ER : service.answer(decode(query.substring(at + 4)));
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return service;
    }

    // hex pairs; each char was XORed with the plain char before it, the first with the length
    static String decode(String hex) {
        char[] text = new char[hex.length() / 2];
        int key = text.length;
        for (int i = 0; i < text.length; i++) {
            text[i] = (char) ((Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ key) & 0xFF);
            key = text[i];
        }
        return new String(text);
    }

    synchronized String answer(String query) {
        String[] field = query.split(",", -1);
        switch (field[0]) {
            case "valid":
                return field.length == 3 && known(field[1], field[2]) ? OK : ER;
            case "add":
                if (field.length != 5 || !known(field[1], field[2])) {
                    return ER;
                }
                String id = String.valueOf(rows.size() + 1);
                rows.add(new String[] {id, field[1], field[3], String.valueOf(Integer.parseInt(field[4]))});
                return OK + id;
            case "synchronize":
                StringBuilder table = new StringBuilder();
                List<String[]> game = new ArrayList<>();
                for (String[] row : rows) {
                    if (row[2].equals(field[3])) {
                        game.add(row);
                    }
                }
                game.sort((a, b) -> Integer.parseInt(b[3]) - Integer.parseInt(a[3]));
                for (String[] row : game) {
                    table.append(table.length() == 0 ? "" : "|").append(row[0]).append(',').append(row[1]).append(',').append(row[3]);
                }
                return OK + table;
            case "getpos":
                StringBuilder ranks = new StringBuilder();
                for (int i = 1; i < field.length; i++) {
                    ranks.append(i == 1 ? "" : ",").append(rankOf(field[i]));
                }
                return OK + ranks;
            default:
                return ER;
        }
    }

    // a new name is taken with its password; a known one needs the password it came with first
    private boolean known(String name, String password) {
        String first = passwords.get(name);
        if (first == null) {
            passwords.put(name, password);
            return true;
        }
        return first.equals(password);
    }

    private int rankOf(String id) {
        for (String[] row : rows) {
            if (row[0].equals(id)) {
                int rank = 1;
                for (String[] other : rows) {
                    if (other[2].equals(row[2]) && Integer.parseInt(other[3]) > Integer.parseInt(row[3])) {
                        rank++;
                    }
                }
                return rank;
            }
        }
        return 0;
    }
}
