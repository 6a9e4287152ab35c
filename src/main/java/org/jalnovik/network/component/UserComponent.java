/*
 * Provides account and user HTTP calls on top of NetWorkImp. Each public method packs its
 * arguments into a map keyed by the server's field names and hands it to an inherited request
 * helper, with a path relative to the base URL that module() supplies. Lookups and profile updates
 * send string maps. Feedback, password change and the two bind calls wrap each value as a
 * multipart/form-data RequestBody, and loadImage sends a file part. Instances come from
 * builder(context), whose UBuilder rewrites any requested content type to multipart/form-data.
 * Every request method returns its Call and reports through the given Callback.
 */
package org.jalnovik.network.component;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.jalnovik.network.module.JsonModule;
import org.elbelor.visitor.NetWorkImp;
import org.elbelor.visitor.generator.BaseGenerator;

import retrofit2.Call;
import retrofit2.Callback;

public class UserComponent extends NetWorkImp {

    /**
     * Package-private, so code outside this package gets instances only through
     * builder(context).build().
     */
    UserComponent(UBuilder nBuilder) {
        super(nBuilder);
    }

    @Override
    public BaseGenerator module() {
        // Reads the app.server.url system property on every call and falls back to the built-in
        // default. A new JsonModule is created each time.
        return JsonModule.create(System.getProperty("app.server.url", "http://203.0.113.10:9005/api/v1/"));
    }

    public static UBuilder builder(Context context){
        return new UBuilder(context);
    }

    /**
     * Sends uid as the only parameter of a GET to User/4.
     */
    public Call<JSONObject> getUserInfo(String uid,Callback<JSONObject> callback){
        Map<String, String> req = new HashMap<>();
        req.put("uid",uid);
        return getRequest("User/4",req,callback);
    }

    /**
     * Wraps each string in its own part, and OkHttp encodes string bodies as UTF-8. HashMap gives
     * the four parts no fixed order, so only the key names tell them apart.
     */
    public Call<JSONObject> feedback(String uid, String describe, String phone,String email, Callback<JSONObject> callback){
        RequestBody uidPart = RequestBody.create(MediaType.parse("multipart/form-data"), uid);
        RequestBody describePart = RequestBody.create(MediaType.parse("multipart/form-data"), describe);
        RequestBody phonePart = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
        RequestBody emailPart = RequestBody.create(MediaType.parse("multipart/form-data"), email);
        Map<String, RequestBody> req = new HashMap<>();
        req.put("uid",uidPart);
        req.put("describe",describePart);
        req.put("phone",phonePart);
        req.put("email",emailPart);
        return postRequestBody("Feedback",req,callback);
    }

    /**
     * The keys image, username, sex and signature match the Account entity's property names in the
     * generator. Unlike getUserInfo, no uid is sent.
     */
    public Call<JSONObject> updateUserInfo(String img_url, String nickname, String sex, String sign, Callback<JSONObject> callback){
        Map<String, String> req = new HashMap<>();
        req.put("image",img_url);
        req.put("username",nickname);
        req.put("sex",sex);
        req.put("signature",sign);
        return putRequest("User/1",req,callback);
    }

    /**
     * The code argument travels under the key code, next to phone and password, to ChangePassword.
     */
    public Call<JSONObject> updateUserPwd(String phone,String password,String code, Callback<JSONObject> callback){
        RequestBody phonePart = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
        RequestBody passwordt = RequestBody.create(MediaType.parse("multipart/form-data"), password);
        RequestBody codePart = RequestBody.create(MediaType.parse("multipart/form-data"), code);
        Map<String, RequestBody> req = new HashMap<>();
        req.put("phone",phonePart);
        req.put("password",passwordt);
        req.put("code",codePart);
        return postRequestBody("ChangePassword",req,callback);
    }

    /**
     * Builds a one-part form only to obtain a MultipartBody.Part named image that carries the file
     * name. The built body and its boundary are discarded, and only the parts list goes to the
     * inherited loadImage overload. OkHttp reads the file when the request body is written, so the
     * file must still exist then.
     */
    public Call<JSONObject> loadImage(File mFile, Callback<JSONObject> callback){
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), mFile);
        builder.addFormDataPart("image", mFile.getName(),body);
        List<MultipartBody.Part> parts = builder.build().parts();
        return loadImage("Image",parts,callback);
    }

    /**
     * The argument names differ from the field names sent: uionId goes out as weixinId, nickName
     * as username, img_url as image and type as bindType.
     */
    public Call<JSONObject> wxBind(String uionId,String nickName,String img_url,String phone,String uid, String type, Callback<JSONObject> callback){
        RequestBody phonePart = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
        RequestBody uionIdPart = RequestBody.create(MediaType.parse("multipart/form-data"), uionId);
        RequestBody nickNamePart = RequestBody.create(MediaType.parse("multipart/form-data"), nickName);
        RequestBody img_urlPart = RequestBody.create(MediaType.parse("multipart/form-data"), img_url);
        RequestBody uidPart = RequestBody.create(MediaType.parse("multipart/form-data"), uid);
        RequestBody typePart = RequestBody.create(MediaType.parse("multipart/form-data"), type);
        Map<String, RequestBody> req = new HashMap<>();
        req.put("phone",phonePart);
        req.put("weixinId",uionIdPart);
        req.put("username",nickNamePart);
        req.put("image",img_urlPart);
        req.put("uid",uidPart);
        req.put("bindType",typePart);
        return postRequestBody("AccountBind",req,callback);
    }

    /**
     * Posts to the same AccountBind path as wxBind, but sends code in place of weixinId, username
     * and image. The verify argument is the value sent as code.
     */
    public Call<JSONObject> phoneBind(String phone,String uid,String verify, String bindType, Callback<JSONObject> callback){
        RequestBody phonePart = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
        RequestBody uidPart = RequestBody.create(MediaType.parse("multipart/form-data"), uid);
        RequestBody verifyPart = RequestBody.create(MediaType.parse("multipart/form-data"), verify);
        RequestBody typePart = RequestBody.create(MediaType.parse("multipart/form-data"), bindType);
        Map<String, RequestBody> req = new HashMap<>();
        req.put("phone",phonePart);
        req.put("uid",uidPart);
        req.put("code",verifyPart);
        req.put("bindType",typePart);
        return postRequestBody("AccountBind",req,callback);
    }

    /**
     * Final builder whose build() yields a UserComponent.
     */
    public static final class UBuilder extends IComponent.Builder {
        public UBuilder(Context context) {
            super(context);
        }

        /**
         * Casts the super result to UBuilder so a chain can stay typed as UBuilder.
         */
        @Override
        public UBuilder addToKen(String token){
            return (UBuilder) super.addToKen(token);
        }

        // Always uses multipart form data, whatever type is passed in
        @Override
        public IComponent.Builder addContentType(String contentType) {
            // The declared return type stays IComponent.Builder, so a chain that continues after
            // this call no longer has UBuilder as its static type.
            return super.addContentType("multipart/form-data");
        }

        @Override
        public UserComponent build() {
            return new UserComponent(this);
        }
    }
}
