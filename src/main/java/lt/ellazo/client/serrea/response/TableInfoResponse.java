package lt.ellazo.client.serrea.response;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lt.ellazo.client.serrea.data.model.FieldInfo;

import org.apache.http.HttpResponse;

/**
 * Emitted for the stream info HTTP request.
 */
public class TableInfoResponse extends QueryJsonResponse {

    /**
     * Field initializers run after super(httpResponse) returns, so getData() already holds the
     * parsed body, or null when it could not be parsed. Each entry becomes a FieldInfo built from
     * its "fieldName" and "type" values.
     */
    private final List<FieldInfo> fields = (getData() == null || getData().getObject() == null) ? new ArrayList<>()
            : getData().getObject().stream().map(fieldDescription -> {
        String fieldName = fieldDescription.get("fieldName");
        String fieldType = fieldDescription.get("type");
        return new FieldInfo(fieldName, fieldType);
    }).collect(Collectors.toList());

    public TableInfoResponse(HttpResponse httpResponse) {
        super(httpResponse);
    }

    public List<FieldInfo> getFields(){
        return fields;
    }

    @Override
    public String toString() {
        if (data == null) {
            return super.toString();
        }
        final StringBuffer sb = new StringBuffer("TableInfo{");
        String fieldsString = fields.stream().map(f -> "{" + f.toString() + "}").collect(Collectors.joining(", "));
        sb.append("fields=[")
                .append(fieldsString).append(']');
        // Reads msg, status, timestamp and cid straight from the parsed data.
        sb.append(", msg='").append(data.getMsg()).append('\'');
        sb.append(", status=").append(data.getStatus());
        sb.append(", timestamp=").append(data.getTimestamp());
        sb.append(", cid=").append(data.getCid());
        sb.append('}');
        return sb.toString();
    }

}
