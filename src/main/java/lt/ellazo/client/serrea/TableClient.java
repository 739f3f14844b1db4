/*
 * Fetches a table's description with a GET to url followed by a slash and the table name, parsed
 * into a TableInfoResponse through send.
 */
package lt.ellazo.client.serrea;

import lt.ellazo.client.serrea.exception.BadParametersException;
import lt.ellazo.client.serrea.response.BasicResponse;
import lt.ellazo.client.serrea.response.TableInfoResponse;

import org.apache.http.client.methods.HttpGet;

/**
 * Describes a table: its fields and their types.
 */
public class TableClient extends BaseClient {

    public TableClient(String url) {
        super(url);
    }

    public BasicResponse send(String name) throws BadParametersException {
        return send(new HttpGet(url + "/" + name), TableInfoResponse::new);
    }
}
