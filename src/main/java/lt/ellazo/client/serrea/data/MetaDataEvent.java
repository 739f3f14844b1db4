package lt.ellazo.client.serrea.data;

import java.util.Map;

/**
 * The fields of the rows that follow, each with its type and index.
 */
public class MetaDataEvent extends Event {
    private final Map<String, Map<String, Object>> metadata;

    public MetaDataEvent(Map<String, Map<String, Object>> metadata) {
        this.metadata = metadata;
    }

    public Map<String, Map<String, Object>> getMetadata() {
        return metadata;
    }
}
