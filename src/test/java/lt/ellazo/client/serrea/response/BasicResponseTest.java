/*
 * Feeds BasicHttpResponse objects with a UTF-8 body into the response classes and checks the type,
 * code, reason and parsed content they produce, including the null reply that stands for no
 * connection.
 */
package lt.ellazo.client.serrea.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class BasicResponseTest {

    static HttpResponse reply(int code, String body) {
        // The reason phrase is reason followed by the code, so tests can tell where a msg came
        // from.
        HttpResponse reply = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, "reason " + code);
        reply.setEntity(new StringEntity(body, StandardCharsets.UTF_8));
        return reply;
    }

    @Test
    public void responseBuilderMapsTheStatusCode() {
        // Any 2xx counts as ok, 207 included.
        assertTrue(BasicResponse.responseBuilder(reply(207, "{}"), SuccessfulResponse::new).isOk());
        assertTrue(BasicResponse.responseBuilder(reply(403, ""), SuccessfulResponse::new) instanceof ForbiddenResponse);
        assertTrue(BasicResponse.responseBuilder(reply(404, ""), SuccessfulResponse::new) instanceof NotFoundResponse);
        // A code with no class of its own, such as 302, becomes a FailedResponse keeping that
        // code.
        BasicResponse redirect = BasicResponse.responseBuilder(reply(302, ""), SuccessfulResponse::new);
        assertTrue(redirect instanceof FailedResponse);
        assertEquals(302, redirect.getCode());
        // No reply gives 404 with reason Server Not Found.
        BasicResponse none = BasicResponse.responseBuilder(null, SuccessfulResponse::new);
        assertEquals(404, none.getCode());
        assertEquals("Server Not Found", none.getReason());
    }

    @Test
    public void taskListReplyIsParsed() {
        TaskListResponse response = new TaskListResponse(reply(200,
            "{\"msg\":\"any\",\"status\":1,\"object\":[{\"id\":\"a\",\"state\":\"RUNNING\"}]}"));
        // msg and status come out as OK and 200, not the any and 1 of the body.
        assertEquals("TasksList{msg='OK', status=200, object=[Task{id='a', state='RUNNING'}]}", response.toString());
    }

    @Test
    public void tableReplyThatCannotBeParsedKeepsTheParseMessage() {
        // An unparsable body keeps 200 and the reply's reason, with the parse error as content.
        assertTrue(new TableInfoResponse(reply(200, "fields")).toString()
            .matches("\\{\"status\":200,\"msg\":\"reason 200\",.*\"object\":\\[\"Cannot parse response: .*"));
    }

    @Test
    public void asyncQueryReplyGivesTheJobId() {
        AsyncQueryJsonResponse response = new AsyncQueryJsonResponse(reply(202,
            "{\"msg\":\"OK\",\"status\":202,\"timestamp\":1,\"cid\":\"c\",\"object\":{\"id\":\"job-7\"}}"));
        assertEquals("job-7", response.getTaskId());
        assertEquals("job-7", response.getId());
    }
}
