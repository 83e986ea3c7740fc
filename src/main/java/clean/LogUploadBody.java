/*
 * Builds an upload body from client metadata and a batch of log entries, put into one JSON object,
 * deflated, and written through XorOutputStream with xorKey. The payload is built once in the
 * constructor, so contentLength and writeTo report and send the same bytes. getUrl appends
 * sessionKey to the configured server URL and passes the result through UrlHelper.
 */
package clean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import okhttp3.MediaType;

import org.alex.analytics.biz.core.domain.LogData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUploadBody extends UploadRequestBody {
    private String tokenId;

    private String sessionKey;

    private org.alex.analytics.AnalyticsConfig logConfig;

    /**
     * Starts as an empty array, so an IOException during compression leaves a zero-length body
     * rather than null.
     */
    private byte[] payload = new byte[0];

    private int retryCount;

    private final byte xorKey = (byte) 0x7F;

    public LogUploadBody(List<LogData> list, String key, String tokenId, int retryCount, org.alex.analytics.AnalyticsConfig config) {
        try {
            this.sessionKey = key;
            this.logConfig = config;
            this.retryCount = retryCount;
            this.tokenId = tokenId;
            payload = compressPayload(list);
        } catch (IOException e) {
        }
    }

    private byte[] compressPayload(List<LogData> pList) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // With nowrap set to true, the Deflater writes raw deflate data with no zlib header or
        // checksum; its output passes through the xor stream before reaching os, so compression
        // happens first.
        DeflaterOutputStream dos = new DeflaterOutputStream(new XorOutputStream(os, xorKey),
                new Deflater(Deflater.BEST_COMPRESSION, true));
        JSONObject json = new JSONObject();
        try {
            json.put("client_id", AppState.getClientId());
            json.put("ocid", AppState.getOcid());
            json.put("aid", DeviceInfoUtil.getAndroidId(AppState.getContext()));
            json.put("pkg_name", AppState.getContext().getPackageName());
            json.put("token_id", tokenId);
            json.put("vc", AppState.getVersionCode());

            json.put("nt", DeviceInfoUtil.getNetworkType(AppState.getContext()));
            // Sent as an attempt number: a retryCount of 0 sends an rc of 1.
            json.put("rc", retryCount + 1);
            json.put("os_type", "1");
            json.put("app_id", AppState.getAppId());

            JSONArray array = new JSONArray();
            for (int i = 0; i < pList.size(); i++) {
                array.put(pList.get(i).getData());
            }
            json.put("data", array);
        } catch (JSONException e) {
        }

        // If a put threw a JSONException, the fields added before it are still written.
        dos.write(json.toString().getBytes());
        dos.flush();
        // finish flushes the remaining compressed data; without it, toByteArray could return a
        // truncated stream.
        dos.finish();

        return os.toByteArray();
    }


    @Override
    public long contentLength() {
        return payload.length;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeTo(DataSink sink) throws IOException {
        sink.write(payload);
        sink.flush();
    }


    @Override
    public String getUrl() {
        String data = logConfig.getServerUrl() + sessionKey;
        return UrlHelper.buildUrl(AppState.getContext(), data);
    }

    @Override
    public String getChannel() {
        return "simplify_channel";
    }
}
