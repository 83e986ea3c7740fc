// Stand-in for the push SDK's parser of a message's handling payload ({"tag": n}).
package clean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class cqp {
    private cqp() {
    }

    /** The payload's handling descriptor, or null when the payload is empty or not JSON. */
    public static com.peltevio.sdk.push.model.a a(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        try {
            return new com.peltevio.sdk.push.model.a(new JSONObject(payload).optInt("tag", 0));
        } catch (JSONException e) {
            return null;
        }
    }
}
