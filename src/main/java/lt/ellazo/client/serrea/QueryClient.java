/*
 * Builds and sends a GET to url/query. The fluent setters fill fields, request turns them into
 * query parameters, and the two send methods differ only in how they deliver the body.
 * sendWithCallBack passes a successful body to a consumer line by line, and sendRawWithCallBack
 * copies it unchanged to a stream. Each send rebuilds the request from the current fields, so
 * setters may be called between sends.
 */
package lt.ellazo.client.serrea;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import lt.ellazo.client.serrea.exception.BadParametersException;
import lt.ellazo.client.serrea.response.BasicResponse;
import lt.ellazo.client.serrea.response.SuccessfulResponse;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Runs a query, given as text or by id, between two dates in epoch seconds.
 */
public class QueryClient extends BaseClient {

    /**
     * Only these values pass addModeType; the default mode is the last of them.
     */
    public static final List<String> FORMAT_MODES = Arrays.asList("json", "json/simple", "json/simple/compact");

    String query;
    String queryId;
    String mode = "json/simple/compact";
    /**
     * -1 means unset: from is sent even then, to only when it was set.
     */
    long from = -1;
    long to = -1;

    public QueryClient(String url) {
        super(url);
    }

    public QueryClient query(String query) {
        this.query = query;
        return this;
    }

    public QueryClient queryId(String queryId) {
        this.queryId = queryId;
        return this;
    }

    public QueryClient addModeType(String mode) throws BadParametersException {
        // Matching is exact and case-sensitive.
        if (!FORMAT_MODES.contains(mode)) {
            throw new BadParametersException("Invalid format parameter " + mode);
        }
        this.mode = mode;
        return this;
    }

    public QueryClient from(long from) {
        this.from = from;
        return this;
    }

    public QueryClient to(long to) {
        this.to = to;
        return this;
    }

    HttpGet request() throws BadParametersException {
        try {
            URIBuilder builder = new URIBuilder(url + "/query");
            // Query text wins over an id when both are set.
            if (query != null) {
                builder.addParameter("query", query);
            } else {
                builder.addParameter("queryId", queryId);
            }
            builder.addParameter("from", String.valueOf(from));
            if (to != -1) {
                builder.addParameter("to", String.valueOf(to));
            }
            // Example: query "a b", from 5 and no to give /query?query=a+b&from=5&format=… with
            // the mode always last.
            return new HttpGet(builder.addParameter("format", mode).build());
        } catch (URISyntaxException e) {
            throw new BadParametersException("Invalid url " + url, e);
        }
    }

    /**
     * Hands each line of a successful body to onLine, and the body of a failed response to onError.
     */
    public BasicResponse sendWithCallBack(Consumer<String> onLine, Consumer<String> onError)
            throws BadParametersException {
        return exchange(request(), reply -> {
            BasicResponse response = BasicResponse.responseBuilder(reply, SuccessfulResponse::new);
            // A null reply also lands here, since responseBuilder gives it a failed status; the
            // null check keeps onError from being called then.
            if (!response.isOk()) {
                if (reply != null && reply.getEntity() != null) {
                    onError.accept(EntityUtils.toString(reply.getEntity(), StandardCharsets.UTF_8).trim());
                }
                return response;
            }
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(reply.getEntity().getContent(), StandardCharsets.UTF_8))) {
                // Lines are handed on as they are read, before the response is returned, and
                // closing the reader closes the body stream.
                reader.lines().forEach(onLine);
            }
            return response;
        });
    }

    /**
     * Copies a successful body into the stream.
     */
    public BasicResponse sendRawWithCallBack(OutputStream outputStream) throws BadParametersException {
        return exchange(request(), reply -> {
            // withBody reads the entity only on failure, leaving a successful body unread for
            // writeTo.
            BasicResponse response = withBody(BasicResponse.responseBuilder(reply, SuccessfulResponse::new), reply);
            if (response.isOk()) {
                reply.getEntity().writeTo(outputStream);
                outputStream.flush();
            }
            return response;
        });
    }
}
