/*
 * Stand-in for the query API server, for running and testing the client here: not the real server.
 * It serves plain data files from its data dir: tables/<name>.csv (a field:type header, then rows),
 * queries.properties (saved query id = query text) and jobs.properties (query job id = state).
 * It checks no credentials; it logs the ones it receives.
 * Start: java stubs/ApiStandIn.java <port> [<data dir>]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiStandIn {
    static Path data;
    static final Properties jobs = new Properties();

    public static void main(String[] args) throws IOException {
        data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        jobs.putAll(load("jobs.properties"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ApiStandIn::handle);
        server.start();
        System.err.println("stand-in API server on port " + args[0] + ", data in " + data);
    }

    static class Answer extends RuntimeException {
        final int code;

        Answer(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        System.err.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
            + " apikey=" + exchange.getRequestHeaders().getFirst("x-serrea-apikey")
            + " sign=" + exchange.getRequestHeaders().getFirst("x-serrea-sign")
            + " authorization=" + exchange.getRequestHeaders().getFirst("Authorization")
            + " jwt=" + exchange.getRequestHeaders().getFirst("x-serrea-jwt"));
        int code = 200;
        String body;
        try {
            if (path.length == 2 && path[1].equals("query")) {
                body = query(params(exchange.getRequestURI().getRawQuery()));
            } else if (path.length == 3 && path[1].equals("tables")) {
                body = table(path[2]);
            } else if (path.length == 4 && path[1].equals("tasks")) {
                body = task(path[2], path[3]);
            } else {
                throw new Answer(404, "No such endpoint " + exchange.getRequestURI().getPath());
            }
        } catch (Answer e) {
            code = e.code;
            body = e.getMessage() + "\n";
        } catch (RuntimeException e) {
            code = 400;
            body = "Bad request: " + e + "\n";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Properties load(String name) throws IOException {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(data.resolve(name))) {
            properties.load(in);
        }
        return properties;
    }

    static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : (rawQuery == null) ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        return params;
    }

    // The header first, as {name, type} pairs, then the rows.
    static List<String[]> rows(String table) throws IOException {
        Path file = data.resolve("tables").resolve(table + ".csv");
        if (!table.matches("\\w+") || !Files.exists(file)) {
            throw new Answer(404, "Unknown table " + table);
        }
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                rows.add(line.split(",", -1));
            }
        }
        return rows;
    }

    static String value(String type, String value) {
        return type.matches("int|long|float|double|boolean") ? value
            : '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static String envelope(String object) {
        return "{\"msg\":\"OK\",\"status\":200,\"timestamp\":" + System.currentTimeMillis()
            + ",\"cid\":\"" + UUID.randomUUID() + "\",\"object\":" + object + "}\n";
    }

    static String query(Map<String, String> params) throws IOException {
        String text = params.get("query");
        if (text == null) {
            text = load("queries.properties").getProperty(String.valueOf(params.get("queryId")));
            if (text == null) {
                throw new Answer(404, "Unknown query id " + params.get("queryId"));
            }
        }
        Matcher matcher = Pattern.compile("\\bfrom\\s+(\\w+)", Pattern.CASE_INSENSITIVE).matcher(text);
        if (!matcher.find()) {
            throw new Answer(400, "The query names no table: from <table>");
        }
        if (!params.containsKey("from")) {
            throw new Answer(400, "A 'from' date is required");
        }
        long from = Long.parseLong(params.get("from"));
        long to = params.containsKey("to") ? Long.parseLong(params.get("to")) : Long.MAX_VALUE;
        String format = params.getOrDefault("format", "json/simple/compact");
        if (!format.matches("json|json/simple|json/simple/compact")) {
            throw new Answer(400, "Unknown format " + format);
        }
        List<String[]> rows = rows(matcher.group(1));
        String[] names = new String[rows.get(0).length];
        String[] types = new String[names.length];
        int dateColumn = -1;
        StringBuilder meta = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            String[] field = rows.get(0)[i].split(":", 2);
            names[i] = field[0];
            types[i] = field.length > 1 ? field[1] : "str";
            if (dateColumn < 0 && types[i].equals("timestamp")) {
                dateColumn = i;
            }
            meta.append(i > 0 ? "," : "").append('"').append(names[i]).append("\":{\"type\":\"")
                .append(types[i]).append("\",\"index\":").append(i).append('}');
        }
        List<String> lines = new ArrayList<>();
        for (String[] row : rows.subList(1, rows.size())) {
            long date = Instant.parse(row[dateColumn]).getEpochSecond();
            if (date < from || date >= to) {
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                String item = value(types[i], row[i]);
                line.append(i > 0 ? "," : "").append(format.endsWith("compact") ? item : '"' + names[i] + "\":" + item);
            }
            lines.add(format.endsWith("compact") ? "{\"d\":[" + line + "]}" : "{" + line + "}");
        }
        if (format.equals("json")) {
            return envelope("[" + String.join(",", lines) + "]");
        }
        if (format.endsWith("compact")) {
            lines.add(0, "{\"m\":{" + meta + "}}");
        }
        return lines.isEmpty() ? "" : String.join("\n", lines) + "\n";
    }

    static String table(String name) throws IOException {
        List<String> fields = new ArrayList<>();
        for (String field : rows(name).get(0)) {
            String[] parts = field.split(":", 2);
            fields.add("{\"fieldName\":\"" + parts[0] + "\",\"type\":\"" + (parts.length > 1 ? parts[1] : "str") + "\"}");
        }
        return envelope("[" + String.join(",", fields) + "]");
    }

    static String task(String id, String action) {
        synchronized (jobs) {
            if (!jobs.containsKey(id)) {
                throw new Answer(404, "Unknown query job " + id);
            }
            if (!action.matches("start|stop")) {
                throw new Answer(400, "Unknown action " + action);
            }
            jobs.setProperty(id, action.equals("start") ? "RUNNING" : "STOPPED");
            return "{\"id\":\"" + id + "\",\"state\":\"" + jobs.getProperty(id) + "\"}\n";
        }
    }
}
