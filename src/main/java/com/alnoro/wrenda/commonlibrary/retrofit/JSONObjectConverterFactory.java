/*
 * Converts between org.json's JSONObject and HTTP bodies for Retrofit: responses are parsed whole
 * into one object, and JSONObject request bodies are sent as compact JSON text.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads response bodies as org.json objects and sends JSONObject request bodies as JSON.
 */
class JSONObjectConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only the exact class JSONObject is taken; returning null lets Retrofit try its other
        // converters, such as the built-in one for ResponseBody downloads.
        if (type != JSONObject.class) {
            return null;
        }
        return (Converter<ResponseBody, JSONObject>) body -> {
            try {
                return new JSONObject(body.string());
            } catch (JSONException e) {
                // Wrapping the parse error as an IOException makes it arrive as a request failure;
                // e.g. an HTML error page reaches onError.
                throw new IOException("The server's answer is not a JSON object", e);
            } finally {
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != JSONObject.class) {
            return null;
        }
        return (Converter<JSONObject, RequestBody>) value -> RequestBody.create(JSON, value.toString());
    }
}
