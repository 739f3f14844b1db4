/*
 * Parses a compact metadata line and then a row that takes that metadata, checking field types,
 * indexes and values.
 */
package lt.ellazo.client.serrea.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import lt.ellazo.client.serrea.data.DataEvent;
import lt.ellazo.client.serrea.data.MetaDataEvent;

import org.junit.Test;

public class ParseUtilTest {

    @Test
    public void compactLinesBecomeEventsThatShareTheMetadata() {
        MetaDataEvent meta = ParseUtil.parseLineToMetaDataEvent.apply(
            "{\"m\":{\"date\":{\"type\":\"timestamp\",\"index\":0},\"units\":{\"type\":\"int\",\"index\":1}}}");
        assertEquals("int", meta.getMetadata().get("units").get("type"));
        // JSON numbers come back as Integer, so index 1 equals the int 1.
        assertEquals(1, meta.getMetadata().get("units").get("index"));

        DataEvent row = ParseUtil.parseLineToDataEvent.apply(meta, "{\"d\":[\"2026-03-01T17:40:00Z\",3]}");
        assertEquals(Arrays.asList("2026-03-01T17:40:00Z", 3), row.getValues());
        // The row carries the metadata of the event it was given.
        assertEquals(meta.getMetadata(), row.getMetadata());
    }
}
