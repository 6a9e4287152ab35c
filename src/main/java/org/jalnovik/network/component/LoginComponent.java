/*
 * Sends login-related requests as multipart form fields. Most methods wrap each string argument in
 * a RequestBody typed multipart/form-data, key the parts in a map, and pass the map with an
 * endpoint name and callback to the inherited postRequestBody helper. jumWechat is the exception
 * and calls getRequest with plain strings. Instances come from builder(context).build(), and
 * unlike the JSON builder, LBuilder adds no content type. The three login methods share the Login
 * endpoint and differ by the fixed loginType part each one sends.
 */
package org.jalnovik.network.component;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.jalnovik.network.module.JsonModule;
import org.elbelor.visitor.NetWorkImp;
import org.elbelor.visitor.generator.BaseGenerator;

import retrofit2.Call;
import retrofit2.Callback;

public class LoginComponent extends NetWorkImp {

    /**
     * Package-private, so code outside this package creates instances through LBuilder.
     */
    LoginComponent(LBuilder nBuilder) {
        super(nBuilder);
    }

    @Override
    public BaseGenerator module() {
        // Uses the same property lookup and fallback address as the JSON component, so one
        // property setting moves both components to the same server.
        return JsonModule.create(System.getProperty("app.server.url", "http://203.0.113.10:9005/api/v1/"));
    }

    public static final class LBuilder extends IComponent.Builder{

        public LBuilder(Context context) {
            super(context);

        }

        @Override
        public LBuilder addToKen(String token) {
            // The cast keeps chained calls typed as LBuilder so build() returns a LoginComponent.
            return (LBuilder) super.addToKen(token);
        }

        @Override
        public LoginComponent build() {
            return new LoginComponent(this);
        }

    }

    public static LBuilder builder(Context context){
        return new LBuilder(context);
    }

    public Call<JSONObject> identify(String phone, Callback<JSONObject> callback){
        // The phone argument is sent under the form key id, not phone.
        RequestBody requestBodyLoginType = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("id",requestBodyLoginType);
        return postRequestBody("identify",map,callback);
    }


    public Call<JSONObject> register(String phone, String password, String regitsteID,
                                     String code,
                                  Callback<JSONObject> callback){
        // Four parts are sent to Registered; regitsteID is spelled the same way in the parameter
        // and in the form key the server receives.
        RequestBody requestBodyphone = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
        RequestBody requestBodyPwd = RequestBody.create(MediaType.parse("multipart/form-data"), password);
        RequestBody requestBodyRegitsteID = RequestBody.create(MediaType.parse("multipart/form-data"), regitsteID);
        RequestBody requestBodycode = RequestBody.create(MediaType.parse("multipart/form-data"), code);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("phone",requestBodyphone);
        map.put("password",requestBodyPwd);
        map.put("regitsteID",requestBodyRegitsteID);
        map.put("code",requestBodycode);
        return postRequestBody("Registered",map,callback);
    }



    public Call<JSONObject> Login( String phone,String regitsteID,Callback<JSONObject> callback){
        // loginType "1" sends only phone and regitsteID, with no password.
        RequestBody requestBodyLoginType = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
        RequestBody requestBodyphone = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
        RequestBody requestBodyregitsteID = RequestBody.create(MediaType.parse("multipart/form-data"), regitsteID);

        Map<String, RequestBody> map = new HashMap<>();
        map.put("loginType",requestBodyLoginType);
        map.put("phone",requestBodyphone);
        map.put("regitsteID",requestBodyregitsteID);
        return postRequestBody("Login",map,callback);
    }

    public Call<JSONObject> userLogin(String phone, String password, String regitsteID,
                                     Callback<JSONObject> callback){
        // loginType "2" sends the same fields as Login plus a password part.
        RequestBody requestBodyLoginType = RequestBody.create(MediaType.parse("multipart/form-data"), "2");
        RequestBody requestBodyphone = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
        RequestBody requestBodyPassword = RequestBody.create(MediaType.parse("multipart/form-data"), password);
        RequestBody requestBodyregitsteID = RequestBody.create(MediaType.parse("multipart/form-data"), regitsteID);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("loginType",requestBodyLoginType);
        map.put("phone",requestBodyphone);
        map.put("password",requestBodyPassword);
        map.put("regitsteID",requestBodyregitsteID);
        return postRequestBody("Login",map,callback);
    }


    public Call<JSONObject> wxLogin(String phone, String code, String weixinId,String image, String username,
                                              String regitsteID, Callback<JSONObject> callback){
        // loginType "3" adds code, weixinId, image and username parts to phone and regitsteID.
        RequestBody requestBodyLoginType = RequestBody.create(MediaType.parse("multipart/form-data"), "3");
        RequestBody requestBodyphone = RequestBody.create(MediaType.parse("multipart/form-data"), phone);
        RequestBody requestBodyCode = RequestBody.create(MediaType.parse("multipart/form-data"), code);
        RequestBody requestBodyWeixinId = RequestBody.create(MediaType.parse("multipart/form-data"), weixinId);
        RequestBody requestBodyImage = RequestBody.create(MediaType.parse("multipart/form-data"), image);
        RequestBody requestBodyUsername = RequestBody.create(MediaType.parse("multipart/form-data"), username);
        RequestBody requestBodyregitsteID = RequestBody.create(MediaType.parse("multipart/form-data"), regitsteID);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("loginType",requestBodyLoginType);
        map.put("phone",requestBodyphone);
        map.put("code",requestBodyCode);
        map.put("weixinId",requestBodyWeixinId);
        map.put("image",requestBodyImage);
        map.put("username",requestBodyUsername);
        map.put("regitsteID",requestBodyregitsteID);
        return postRequestBody("Login",map,callback);
    }

    /**
     * 微信认证
     */
    public Call<JSONObject> jumWechat( String weixinId ,Callback<JSONObject> callback){
        // weixinId is sent as a plain string in a map to the GET helper rather than as a multipart
        // part.
        Map<String,String> map = new HashMap<>();
        map.put("weixinId",weixinId);
        return getRequest("Wechat",map,callback);
    }
}
