/*
 * Declares Retrofit endpoints whose replies come back as Call<JSONObject>. Building the JSONObject
 * depends on the converter installed in the Retrofit setup. Most calls take the target path as a
 * string and fill it in with encoded=true.
 */
package org.elbelor.visitor.intfc;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface     JsonService {

    @GET
    Call<JSONObject> getRequest(@Url String url);

    @GET
    Call<JSONObject> getRequest(@Url String url, @QueryMap Map<String, String> map);

    /**
     * Because encoded=true, slashes and query characters in the path are kept rather than escaped;
     * the query map is appended after the path.
     */
    @POST("{uri}")
    Call<JSONObject> requestJson(@Path(value = "uri", encoded = true) String path, @QueryMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("{uri}")
    Call<JSONObject> requestJson(@Path(value = "uri", encoded = true) String path,  @Body RequestBody requestBody);

    /**
     * Each map entry becomes one multipart part, named by its key.
     */
    @Multipart
    @POST("{uri}")
    Call<JSONObject> requestBody(@Path(value = "uri", encoded = true) String path, @PartMap Map<String, RequestBody> requestBody);


    @FormUrlEncoded
    @HTTP(method = "PUT", path = "{uri}", hasBody = true)
    Call<JSONObject> putRequest(@Path(value = "uri", encoded = true) String path, @FieldMap Map<String, String> requestBody);

    @HTTP(method = "PUT", path = "{uri}", hasBody = true)
    Call<JSONObject> putRequestString(@Path(value = "uri", encoded = true) String path,@Body RequestBody body);

    /**
     * Sends ready-built parts, each carrying its own name and headers.
     */
    @Multipart
    @POST("{uri}")
    Call<JSONObject> uploadMemberIcon(@Path(value = "uri", encoded = true) String path,
                                      @Part List<MultipartBody.Part> files);


    @FormUrlEncoded//  此处不能与@multipart同时使用
    @HTTP(method = "DELETE", path = "{uri}", hasBody = true)
    Call<JSONObject> delete(@Path(value = "uri", encoded = true) String path, @FieldMap Map<String, String> map);
}
