/*
 * Adds optional gzip handling in both directions to TypedJsonRequest. With allowRequestGzip set,
 * getBody compresses the JSON bytes built by the parent and getHeaders adds Content-Encoding;
 * allowResponseGzip only adds Accept-Encoding. Every response and error response first goes
 * through getUnzippedResponse, whatever the flags say. It inflates a body labelled gzip and throws
 * otherwise, and the parent's JSON parsing then runs on the result. Any exception there falls back
 * to the untouched response. The flags are public fields read inside getBody and getHeaders, so
 * they need to be set before Volley calls those methods.
 */
package com.lanbevio.infomoney.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Adds GZIP support to TypedJsonRequest.
 *   In order to send the body as gzip, set allowRequestGzip to true.
 *   To ask the server to compress its response, set allowResponseGzip to true.
 */
public class GZipTypedJsonRequest<T> extends TypedJsonRequest<T> {

    private static String TAG = "GZipTypedJsonRequest";
    /**
     * Size in bytes of the read buffer used when inflating; it is static and public, so a change
     * affects every instance.
     */
    public static int sChunk = 8192;

    /**
     * Only adds the Accept-Encoding header; whether a response is inflated depends on its
     * Content-Encoding header, not on this flag.
     */
    public boolean allowResponseGzip = false;		//ask server to encode
    /**
     * Read by both getBody, to compress, and getHeaders, to add the Content-Encoding header.
     */
    public boolean allowRequestGzip = false;		//encode body

    public GZipTypedJsonRequest(int method, String url, Object body, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, body, type, listener, errorListener);
    }

    public GZipTypedJsonRequest(int method, String url, String jsonRequest, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, type, listener, errorListener);
    }

    public GZipTypedJsonRequest(int method, String url, String jsonRequest, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener, Object tag) {
        super(method, url, jsonRequest, type, listener, errorListener, tag);
    }

    public GZipTypedJsonRequest(int method, String url, String jsonRequest, Class<?> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, clazz, listener, errorListener);
    }

    public GZipTypedJsonRequest(int method, String url, String jsonRequest, Class<?> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Object tag) {
        super(method, url, jsonRequest, clazz, listener, errorListener, tag);
    }

    public GZipTypedJsonRequest(int method, String url, Object body, Class<?> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, body, clazz, listener, errorListener);
    }

    public GZipTypedJsonRequest(int method, String url, Object body, Class<?> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Object tag) {
        super(method, url, body, clazz, listener, errorListener, tag);
    }

    public GZipTypedJsonRequest(int method, String url, Object body, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener, Object tag) {
        super(method, url, body, type, listener, errorListener, tag);
    }

    @Override
    public byte[] getBody(){
        if(!allowRequestGzip)
            return super.getBody();
        byte[] baseBody = super.getBody();
        ByteArrayOutputStream bos;
        try{
            // The input length is only an initial capacity hint; the stream grows if the
            // compressed output is larger. A null base body throws here, and the catch logs it and
            // returns that null.
            bos =  new ByteArrayOutputStream(baseBody.length);
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            try{
                gzip.write(baseBody);
            }finally{
                // Closing the gzip stream writes the gzip trailer into bos, so toByteArray has to
                // come after this close to get complete data.
                gzip.close();
            }
            bos.close();
            return bos.toByteArray();
        }catch (Exception e) {
            Log.e(TAG, "Unable to zip request body", e);
        }
        return baseBody;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> headers;
        // With both flags off, the parent's headers pass through untouched.
        if(!allowRequestGzip && !allowResponseGzip)
            headers = super.getHeaders();
        else{
            headers = super.getHeaders();
            // An empty map from the parent may be immutable, as Volley's default empty map is, so
            // a fresh HashMap replaces it; a non-empty map from the parent is written into
            // directly.
            if(headers == null || headers.isEmpty())
                headers = new HashMap<String,String>();
            if(allowRequestGzip)
                headers.put("Content-Encoding", "gzip");
            if(allowResponseGzip)
                headers.put("Accept-Encoding", "gzip");
        }
        return headers;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        try{
            // Unzipping first lets the parent's JSON error parsing read plain text. A null
            // networkResponse, or a body not labelled gzip, throws here, and the original error is
            // parsed instead.
            NetworkResponse unzippedResponse = getUnzippedResponse(volleyError.networkResponse);
            //create a new Volley error containing the unzipped response
            return super.parseNetworkError(new VolleyError(unzippedResponse));
        }catch(Exception e){
            return super.parseNetworkError(volleyError);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try{
            // A response not labelled gzip makes getUnzippedResponse throw, so the catch hands the
            // raw response to the parent; a corrupt gzip body takes the same path.
            return super.parseNetworkResponse(getUnzippedResponse(response));
        }catch(Exception e){
            return super.parseNetworkResponse(response);
        }
    }

    /**
     * Returns a new response with inflated data and the same status, headers, notModified flag and
     * network time. It throws for a null response or data not labelled gzip, and callers use that
     * as the signal to keep the original.
     */
    protected NetworkResponse getUnzippedResponse(NetworkResponse responseData) throws Exception{
        //unzip gzip responses
        String encoding = responseData.headers.get("Content-Encoding");
        // The match is exact and case-sensitive: only the header value gzip triggers inflation, so
        // for example GZIP goes to the throwing branch.
        if(encoding != null && encoding.equals("gzip")){
            GZIPInputStream gzipinputstream;
            byte[] buf = new byte[sChunk];
            int n;

            //safer to ungzip if we know it's gzipped
            gzipinputstream = new GZIPInputStream(new ByteArrayInputStream(responseData.data));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Copies sChunk-sized pieces until read reports end of stream with -1; a corrupt body
            // throws an IOException out to the caller's catch.
            while ((n = gzipinputstream.read(buf)) > 0) {
                baos.write(buf, 0, n);
            }
            gzipinputstream.close();
            baos.close();

            //build a new response with the data
            responseData = new NetworkResponse(
                    responseData.statusCode,
                    baos.toByteArray(),
                    responseData.headers,
                    responseData.notModified,
                    responseData.networkTimeMs
            );
        }else{
            throw new Exception();		//not gzipped: callers fall back to the original response
        }

        return responseData;
    }
}
