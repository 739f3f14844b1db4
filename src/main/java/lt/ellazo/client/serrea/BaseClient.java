/*
 * Sends requests to the API on behalf of its subclasses. exchange marks a request with whichever
 * credentials are set, builds a new HTTP client for each call, executes the request, and hands the
 * reply to a ReplyReader that turns it into a BasicResponse. send is the common reader: it picks
 * the response type from the status and keeps the body of a failure. Credentials are fields read
 * on every call, so credentials must be called before the requests it should affect.
 */
package lt.ellazo.client.serrea;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HexFormat;
import java.util.Optional;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lt.ellazo.client.serrea.exception.BadParametersException;
import lt.ellazo.client.serrea.response.BasicResponse;
import lt.ellazo.client.serrea.response.FailedResponse;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the url and the credentials of the API, marks each request with them and sends it.
 */
public abstract class BaseClient {
    private static Logger log = LoggerFactory.getLogger(BaseClient.class);

    protected final String url;
    /**
     * All five credentials start empty and stay so until credentials is called; mark adds headers
     * only for those present.
     */
    Optional<String> apiKey = Optional.empty();
    Optional<String> apiSecret = Optional.empty();
    Optional<String> certificatePath = Optional.empty();
    Optional<String> tokenOauth = Optional.empty();
    Optional<String> tokenJwt = Optional.empty();

    public BaseClient(String url) {
        this.url = url;
    }

    /**
     * Replaces every credential at once, so an empty Optional clears one set earlier; the values
     * then serve every later request.
     */
    public void credentials(Optional<String> apiKey, Optional<String> apiSecret, Optional<String> certificatePath,
                            Optional<String> tokenOauth, Optional<String> tokenJwt) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.certificatePath = certificatePath;
        this.tokenOauth = tokenOauth;
        this.tokenJwt = tokenJwt;
    }

    /**
     * Reads the reply, null when no connection could be made.
     */
    protected interface ReplyReader {
        BasicResponse read(HttpResponse reply) throws IOException;
    }

    protected BasicResponse send(HttpRequestBase request, Function<HttpResponse, BasicResponse> responseCreator)
            throws BadParametersException {
        // responseBuilder picks the response type from the status code, and withBody then adds the
        // body of a failed reply as its content.
        return exchange(request, reply -> withBody(BasicResponse.responseBuilder(reply, responseCreator), reply));
    }

    protected BasicResponse exchange(HttpRequestBase request, ReplyReader reader) throws BadParametersException {
        // Marking comes first so the timestamp and signature are built from the URI actually sent.
        mark(request);
        try (CloseableHttpClient client = httpClient()) {
            HttpResponse reply = null;
            try {
                reply = client.execute(request);
            } catch (IOException e) {
                // A connection failure is only logged; the reader then gets a null reply and must
                // handle it.
                log.warn("No reply from " + request.getURI() + ": " + e);
            }
            return reader.read(reply);
        } catch (IOException e) {
            // Reached when the reader or closing the client throws IOException; the message
            // becomes the content of a 500 response.
            BasicResponse failed = new FailedResponse(500, "Cannot read response");
            failed.addObjectContent(e.getMessage());
            return failed;
        }
    }

    // A failed reply keeps its body as content, so the user sees why it failed.
    protected static BasicResponse withBody(BasicResponse response, HttpResponse reply) throws IOException {
        if (!response.isOk() && reply != null && reply.getEntity() != null) {
            response.addObjectContent(EntityUtils.toString(reply.getEntity(), StandardCharsets.UTF_8).trim());
        }
        return response;
    }

    void mark(HttpRequestBase request) {
        if (apiKey.isPresent() && apiSecret.isPresent()) {
            // Milliseconds since the epoch, sent as a header and also part of the signed text.
            String timestamp = String.valueOf(System.currentTimeMillis());
            request.setHeader("x-serrea-apikey", apiKey.get());
            request.setHeader("x-serrea-timestamp", timestamp);
            // With key k, timestamp 1700 and URI /q, the signed text is k1700/q, keyed by the
            // secret.
            request.setHeader("x-serrea-sign", sign(apiSecret.get(), apiKey.get() + timestamp + request.getURI()));
        }
        // Tokens are added independently of the key pair, so one request can carry several
        // schemes.
        tokenOauth.ifPresent(token -> request.setHeader("Authorization", "Bearer " + token));
        tokenJwt.ifPresent(token -> request.setHeader("x-serrea-jwt", token));
    }

    static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // HMAC-SHA256 gives 32 bytes, written as 64 lowercase hex characters.
            return HexFormat.of().formatHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot sign request", e);
        }
    }

    // The certificate is a PKCS12 key store without a password, the TLS client key.
    CloseableHttpClient httpClient() throws BadParametersException {
        HttpClientBuilder builder = HttpClients.custom();
        if (certificatePath.isPresent()) {
            try (InputStream in = new FileInputStream(certificatePath.get())) {
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                // Both the store and the key inside it are read with an empty password.
                keyStore.load(in, new char[0]);
                builder.setSSLContext(SSLContexts.custom().loadKeyMaterial(keyStore, new char[0]).build());
            } catch (IOException | GeneralSecurityException e) {
                // A bad path or store stops the call before anything is sent, as a
                // BadParametersException naming the file.
                throw new BadParametersException("Cannot read certificate " + certificatePath.get() + ": " + e.getMessage(), e);
            }
        }
        return builder.build();
    }
}
