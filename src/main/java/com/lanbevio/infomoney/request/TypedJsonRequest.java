/*
 * Sends a JSON request through Volley and turns the reply into a typed result. The target is
 * either a Class or, for generic types, a Type. Type constructors store the marker Type.class in
 * mClass and the real Type in mType, and parseNetworkResponse checks for that marker. The body is
 * either a ready JSON string handed to JsonRequest, or any object kept in mCustomBody and
 * serialized in getBody. Error responses are read as JSON and mapped to specific errors by the
 * value of auth_status or Error.
 */
package com.lanbevio.infomoney.request;

import android.text.TextUtils;

import com.lanbevio.infomoney.utils.date.DateDeserializer;
import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every constructor chain ends in the String-body Class constructor, which sets the tag and retry
 * policy; the others fill in mType or mCustomBody after it returns.
 */
@SuppressWarnings("rawtypes")
public class TypedJsonRequest<T> extends JsonRequest<T> {

    private static final String TAG = "TypedJsonRequest";

    /**
     * Target class, or Type.class as a marker meaning the reply is deserialized into mType.
     */
    protected Class<?> mClass;
    protected Type mType;
    /**
     * Non-null only for the Object-body constructors; when set, it replaces the String body in
     * getBody.
     */
    protected Object mCustomBody;
    /**
     * Optional override for Date fields; when null, parseNetworkResponse uses a new
     * DateDeserializer.
     */
    protected JsonDeserializer<Date> dateDeserializer;

    public TypedJsonRequest(int method, String url, String jsonRequest, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener, Object tag) {
        // Passing Type.class as the class marks this request as typed by mType, which is set right
        // after the delegated constructor returns.
        this(method, url, jsonRequest, Type.class, listener, errorListener, tag);
        mType = type;
    }

    public TypedJsonRequest(int method, String url, String jsonRequest, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, jsonRequest, type, listener, errorListener, null);
    }

    public TypedJsonRequest(int method, String url, String jsonRequest, Class<?> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, jsonRequest, clazz, listener, errorListener, null);
    }

    public TypedJsonRequest(int method, String url, String jsonRequest, Class<?> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Object tag) {
        super(method, url, jsonRequest, listener, errorListener);
        mClass = clazz;
        // tag is null when the shorter constructors delegate here.
        setTag(tag);
        //20 second timeout, a single retry
        setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
    }

    public TypedJsonRequest(int method, String url, Object body, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener, Object tag) {
        this(method, url, body, Type.class, listener, errorListener, tag);
        mType = type;
    }

    public TypedJsonRequest(int method, String url, Object body, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, body, type, listener, errorListener, null);
    }

    public TypedJsonRequest(int method, String url, Object body, Class<?> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, body, clazz, listener, errorListener, null);
    }

    public TypedJsonRequest(int method, String url, Object body, Class<?> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Object tag) {
        // A null String body goes to JsonRequest, so the only body content comes from mCustomBody
        // in getBody.
        this(method, url, (String) null, clazz, listener, errorListener, tag);
        mCustomBody = body;
    }

    @Override
    public byte[] getBody() {
        // JSONArray and JSONObject are written with their own toString, anything else through a
        // plain Gson without the date deserializer; for example, a map from a to 1 becomes
        // {"a":1}.
        if (mCustomBody != null) {
            String jsonParams = null;
            try {
                if (mCustomBody instanceof JSONArray) {
                    jsonParams = (mCustomBody).toString();
                } else if (mCustomBody instanceof JSONObject) {
                    jsonParams = (mCustomBody).toString();
                } else
                    jsonParams = new Gson().toJson(mCustomBody);

                return jsonParams == null ? null : jsonParams.getBytes("utf-8");
            } catch (UnsupportedEncodingException uee) {
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", jsonParams, "utf-8");
                // An encoding failure returns no body at all rather than falling back.
                return null;
            } catch (Exception e) {
                // Any other serialization failure is logged and falls through to the parent's
                // body.
                DebugLog.e(TAG, "UNABLE TO PARSE REQUEST BODY", e);
            }
        }
        return super.getBody();
    }

    public void setDateDeserializer(JsonDeserializer<Date> dateDeserializer) {
        this.dateDeserializer = dateDeserializer;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {

            // The charset comes from the Content-Type header, with utf-8 used when none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

            T rawJson;

            // These targets are checked before the null literal. A String target returns the text
            // null as is, and the JSON targets fail on it with a ParseError.
            if (mClass.equals(String.class)) {
                rawJson = (T) json;
            } else if (mClass.equals(JSONArray.class)) {
                rawJson = (T) new JSONArray(json);
            } else if (mClass.equals(JSONObject.class)) {
                rawJson = (T) new JSONObject(json);
            } else if (json.equals("null")) {
                rawJson = null;
            } else {
                GsonBuilder gson = new GsonBuilder();

                // The raw JsonDeserializer type is covered by the class-level rawtypes
                // suppression.
                JsonDeserializer deserializer = (dateDeserializer != null) ? dateDeserializer : new DateDeserializer();
                // For typed requests mClass is Type.class, so mType is the target, for example a
                // parameterized List type.
                rawJson = gson.registerTypeAdapter(Date.class, deserializer).create().fromJson(json, mClass.equals(Type.class) ? mType : mClass);
            }

            return Response.success(rawJson, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // Only these three exceptions become ParseErrors; other runtime exceptions from Gson
            // or a deserializer are not caught here.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        try {
            String json = new String(volleyError.networkResponse.data, HttpHeaderParser.parseCharset(volleyError.networkResponse.headers, "utf-8"));
            JSONObject rawJson = new JSONObject(json);
            // auth_status is used when present and not JSON null, otherwise Error. A missing key
            // makes getString throw JSONException, which ends in the default error.
            String errorKey = (rawJson.isNull("auth_status")) ? "Error" : "auth_status";
            String error = rawJson.getString(errorKey);
            if (error != null) {
                // Recognized values are thrown so the VolleyError catch below returns them; an
                // empty string matches no branch and falls through to the default.
                if (error.equals("PENDING_CONFIRMATION")) {
                    DebugLog.i(TAG, "UserProfile with pending phone number confirmation!");
                    throw new PendingConfirmationError();
                } else if (error.equals("INVALID_CREDENTIALS")) {
                    DebugLog.e(TAG, "INVALID CREDENTIALS!");
                    throw new AuthFailureError();
                } else if (!TextUtils.isEmpty(error))
                    throw new ApiStatusError(error);
            }
        } catch (VolleyError e) {
            return e;
        } catch (Exception e) {
            //unparseable error body: fall back to the default volley error
        }
        // Reached for bodies that are not JSON, that lack both keys or hold an empty error, or
        // when networkResponse is null, since that null access throws inside the try.
        return super.parseNetworkError(volleyError);
    }
}
