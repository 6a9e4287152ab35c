/*
 * Asynchronous HTTP helpers for subclasses. Each public method builds a fresh service through
 * component(), calls one service method with its arguments, enqueues the call with the given
 * callback and returns the Call. The subclass supplies the generator through module(), and the
 * builder supplies the interceptor. Because component() runs once per request, every request gets
 * its own OkHttp client and its own cookie map.
 */
package org.elbelor.visitor;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.elbelor.visitor.generator.BaseGenerator;
import org.elbelor.visitor.intfc.IVisitorComponent;
import org.elbelor.visitor.intfc.JsonService;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class NetWorkImp implements IVisitorComponent {
    /**
     * Source of the interceptor that is added to every client. It is read again on each request,
     * not once.
     */
    public final IVisitorComponent.Builder nBuilder;

    public NetWorkImp(IVisitorComponent.Builder builder) {
        nBuilder = builder;
    }

    /**
     * Builds a new service on every call. The cast holds only if the type argument of module()'s
     * generator class is JsonService or a subtype of it.
     */
    private JsonService component(){
        return (JsonService) VisitorComponent.builder()
                .applicationModule(module())
                .addInterceptor(nBuilder.interceptor())
                .build();
    }

    public Call<JSONObject> postRequestBody(String uri, Map<String, RequestBody> requestBodyMap,
                                    Callback<JSONObject> listener) {
        Call<JSONObject> call = component().requestBody(uri, requestBodyMap);
        // enqueue sends the request in the background and delivers the result to listener. The
        // returned Call lets the caller cancel it.
        call.enqueue(listener);
        return call;
    }

    public Call<JSONObject> postRequestJSON(String uri, String JSON, Callback<JSONObject> listener) {
        // The JSON string is sent as the body with a UTF-8 JSON media type. It is not parsed or
        // validated here.
        Call<JSONObject> call = component().requestJson(uri, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON));
        call.enqueue(listener);
        return call;
    }

    public Call<JSONObject> postRequestJSON(String uri, Map<String, String> head, String JSON, Callback<JSONObject> listener) {
        Call<JSONObject> call = component().requestJson(uri, head,
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON));
        call.enqueue(listener);
        return call;
    }

    public Call<JSONObject> putRequestJSON(String uri, String JSON, Callback<JSONObject> listener) {
        Call<JSONObject> call = component().putRequestString(uri,
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON));
        call.enqueue(listener);
        return call;
    }

    public Call<JSONObject> putRequest(String uri, Map<String, String> body, Callback<JSONObject> listener) {
        Call<JSONObject> call = component().putRequest(uri, body);
        call.enqueue(listener);
        return call;
    }

    public Call<JSONObject> getRequest(String uri, Map<String, String> maps, Callback<JSONObject> listener) {
        Call<JSONObject> call = component().getRequest(uri, maps);
        call.enqueue(listener);
        return call;
    }

    public Call<JSONObject> getRequestJSON(String uri, Callback<JSONObject> listener) {
        Call<JSONObject> call = component().getRequest(uri);
        call.enqueue(listener);
        return call;
    }

    public Call<JSONObject> deleteRequest(String uri, Map<String, String> requestBodyMap,
                                    Callback<JSONObject> listener) {
        Call<JSONObject> call = component().delete(uri, requestBodyMap);
        call.enqueue(listener);
        return call;
    }

    public Call<JSONObject> loadImage(String uri, List<MultipartBody.Part> requestBodyMap,
                                          Callback<JSONObject> listener) {
        Call<JSONObject> call = component().uploadMemberIcon(uri, requestBodyMap);
        call.enqueue(listener);
        return call;
    }

    /**
     * Called once per request by component(), so the generator it returns decides the base URL and
     * the service type.
     */
    public abstract BaseGenerator module();

}
