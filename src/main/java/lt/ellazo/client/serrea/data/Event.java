package lt.ellazo.client.serrea.data;

import java.util.List;
import java.util.Map;

/**
 * A line of the compact format: {"m":{...}} for the metadata, {"d":[...]} for a row.
 */
public abstract class Event {

    public static class Builder {

        @SuppressWarnings("unchecked")
        public static Event build(Map<String, Object> line) {
            if (line.containsKey("m")) {
                return new MetaDataEvent((Map<String, Map<String, Object>>) line.get("m"));
            }
            if (line.containsKey("d")) {
                return new DataEvent((List<Object>) line.get("d"));
            }
            return null;
        }
    }
}
