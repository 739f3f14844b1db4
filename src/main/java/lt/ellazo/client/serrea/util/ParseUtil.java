/*
 * Turns JSON text lines into events: each line is parsed into a field map by one shared
 * ObjectMapper, then Event.Builder builds the event from that map. Data events take their metadata
 * from an already parsed metadata event, so a metadata line must be parsed before the data lines
 * that use it.
 */
package lt.ellazo.client.serrea.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

import lt.ellazo.client.serrea.data.DataEvent;
import lt.ellazo.client.serrea.data.Event;
import lt.ellazo.client.serrea.data.MetaDataEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParseUtil {
    protected static Logger log = LoggerFactory.getLogger(ParseUtil.class);

    final static ObjectMapper mapper = new ObjectMapper();
    final static TypeReference<HashMap<String,Object>> typeRef = new TypeReference<HashMap<String,Object>>() {};

    public static Function<String, HashMap<String,Object>> parseJSONToMaloteEvent = (line)->{
        HashMap<String,Object> event = new HashMap<>();
        try {
            // On invalid JSON the error is logged and the empty map created above is returned
            // instead.
            event = mapper.readValue(line, typeRef);
        } catch (IOException e) {
            log.error("Cannot parse malote event ["+line+"]: "+e.getMessage(), e);
        }
        return event;
    };

    public static Function<String, MetaDataEvent> parseLineToMetaDataEvent = (line)->{
        // The cast throws ClassCastException if the builder returns another event type.
        return (MetaDataEvent)Event.Builder.build(parseJSONToMaloteEvent.apply(line));
    };

    public static BiFunction<MetaDataEvent, String, DataEvent> parseLineToDataEvent = (meta, line)->{
        DataEvent event = (DataEvent)Event.Builder.build(parseJSONToMaloteEvent.apply(line));
        event.setMetadata(meta.getMetadata());
        return event;
    };

}
