/*
 * Maps an HTTP response to a Boolean that is true only for status 200, reading the body either
 * way.
 */
package clean;

import android.util.Log;

import java.io.IOException;

import okhttp3.Response;

import org.zeus.ParserResult;

public class BooleanResponseParser extends ResponseParser<Boolean> {
    @Override
    public ParserResult parseResponse(Response response) {
        boolean code = response.code() == 200;
        try {
            // The body text is read and dropped. A read failure is logged and does not change the
            // result.
            response.body().string();
        } catch (IOException e) {
            Log.e("sam.SimplifyParser", "parser: ", e);
        }
        return new ParserResult<>(code);
    }
}
