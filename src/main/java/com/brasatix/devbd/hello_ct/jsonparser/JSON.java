/*
 * Builds and sends the request for a tip: the four public methods differ only in target URL,
 * whether a cid goes along, and whether a file does. fields puts the values in a fixed order, and
 * send encodes them either as a URL-encoded form or, when a file path is given, as multipart parts
 * framed around the file. It then hands the bytes to JSONParser and parses a 200 reply as a JSON
 * object.
 */
package com.brasatix.devbd.hello_ct.jsonparser;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a new or changed tip to the backend and returns its reply, or null when the answer is not
 * 200. A tip with a file goes as multipart/form-data, with the file in the "attachment" part.
 */
public class JSON {

    /**
     * Both endpoints take the same fields; the update path also sends cid when it is not null.
     */
    static final String NEW_URL = "https://reports.example/new.php";
    static final String UPDATE_URL = "https://reports.example/update.php";

    public JSONObject uploadImage(String device, String category, String information, String submit, String area,
                                  String thana, String address, String reporterName, String reporterAddress) throws Exception {
        return uploadImageImage(device, category, information, submit, area, thana, address, reporterName, reporterAddress, null);
    }

    public JSONObject uploadImageImage(String device, String category, String information, String submit, String area,
                                       String thana, String address, String reporterName, String reporterAddress,
                                       String filePath) throws Exception {
        // A null cid keeps the cid field out of a new tip.
        return send(NEW_URL, fields(null, device, category, information, submit, area, thana, address, reporterName, reporterAddress), filePath);
    }

    public JSONObject update(String cid, String device, String category, String information, String submit, String area,
                             String thana, String address, String reporterName, String reporterAddress) throws Exception {
        return updateImage(cid, device, category, information, submit, area, thana, address, reporterName, reporterAddress, null);
    }

    public JSONObject updateImage(String cid, String device, String category, String information, String submit, String area,
                                  String thana, String address, String reporterName, String reporterAddress,
                                  String filePath) throws Exception {
        return send(UPDATE_URL, fields(cid, device, category, information, submit, area, thana, address, reporterName, reporterAddress), filePath);
    }

    /**
     * LinkedHashMap keeps insertion order, so the fields go out in the order they are put here,
     * with cid first when present.
     */
    private static Map<String, String> fields(String cid, String device, String category, String information, String submit,
                                              String area, String thana, String address, String reporterName,
                                              String reporterAddress) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (cid != null) {
            fields.put("cid", cid);
        }
        // Values are put as given, null included; on the form path URLEncoder throws on a null
        // value, while multipart appends it as the text null.
        fields.put("device", device);
        fields.put("category", category);
        fields.put("information", information);
        fields.put("submit", submit);
        fields.put("area", area);
        fields.put("thana", thana);
        fields.put("address", address);
        fields.put("reporter_name", reporterName);
        fields.put("reporter_address", reporterAddress);
        return fields;
    }

    private static JSONObject send(String url, Map<String, String> fields, String filePath) throws Exception {
        JSONParser parser = new JSONParser();
        String reply;
        if (filePath == null) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // The '&' goes only between pairs, so two fields give a=1&b=2 with no trailing
                // separator.
                if (form.length() > 0) {
                    form.append('&');
                }
                // Only values are percent-encoded as UTF-8, which keeps Bengali text intact; a
                // space becomes '+'. Keys are fixed ASCII names and are sent as they stand.
                form.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            reply = parser.thePostRequest(url, form.toString());
        } else {
            // The clock makes each request's boundary differ; the boundary must not occur inside
            // any value or the file, or the server would split the body there.
            String boundary = "----tip" + System.currentTimeMillis();
            File file = new File(filePath);
            StringBuilder head = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // Each text field becomes one part: a delimiter line, its Content-Disposition
                // header, a blank line, then the raw value, which is not URL-encoded.
                head.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(field.getKey()).append("\"\r\n\r\n")
                        .append(field.getValue()).append("\r\n");
            }
            // The file part's header ends the head with a blank line, so the file bytes streamed
            // next form that part's body.
            head.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"attachment\"; filename=\"")
                    .append(file.getName()).append("\"\r\n")
                    .append("Content-Type: application/octet-stream\r\n\r\n");
            // The tail closes the file part with CRLF and ends the body with the boundary plus two
            // dashes. Head, file and tail go separately so JSONParser can stream the file instead
            // of holding it in memory.
            reply = parser.post(url, "multipart/form-data; boundary=" + boundary, bytes(head.toString()), file,
                    bytes("\r\n--" + boundary + "--\r\n"));
        }
        // A non-200 answer arrives as null and is passed on as null; a 200 body that is not a JSON
        // object makes the JSONObject constructor throw.
        return reply == null ? null : new JSONObject(reply);
    }

    private static byte[] bytes(String text) throws IOException {
        // UTF-8 matches the charset the form path declares.
        return text.getBytes("UTF-8");
    }
}
