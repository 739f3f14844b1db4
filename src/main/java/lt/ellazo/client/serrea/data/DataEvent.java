package lt.ellazo.client.serrea.data;

import java.util.List;
import java.util.Map;

/**
 * One row, its values in index order, with the metadata of its query.
 */
public class DataEvent extends Event {
    private final List<Object> values;
    private Map<String, Map<String, Object>> metadata;

    public DataEvent(List<Object> values) {
        this.values = values;
    }

    public List<Object> getValues() {
        return values;
    }

    public Map<String, Map<String, Object>> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Map<String, Object>> metadata) {
        this.metadata = metadata;
    }
}
