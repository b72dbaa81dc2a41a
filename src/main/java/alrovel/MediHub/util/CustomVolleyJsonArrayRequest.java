/*
 * A Volley request that sends the given map as form fields and delivers the body parsed as a JSON
 * array. Volley calls getParams when building the body, parseNetworkResponse on a worker thread,
 * and deliverResponse with the parsed array. A body that is not a JSON array, or an unsupported
 * charset, becomes a ParseError that goes to the error listener instead.
 */
package alrovel.MediHub.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sends params form-encoded (getParams) and parses the answer as a JSON array.
 */
public class CustomVolleyJsonArrayRequest extends Request<JSONArray> {

    private Response.Listener<JSONArray> listener;
    private Map<String, String> params;

    public CustomVolleyJsonArrayRequest(int method, String url, Map<String, String> params,
                                        Response.Listener<JSONArray> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with HttpHeaderParser's default used
            // when the header names none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the response headers, so Volley's cache may serve this
            // body to a later identical request.
            return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        listener.onResponse(response);
    }
}
