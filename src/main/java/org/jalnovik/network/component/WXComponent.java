/*
 * Calls the WeChat SNS web API. authWX sends a login code with app id and secret under the OAuth 2
 * authorization_code grant to obtain an access token. getWxUserInfo asks for a profile given an
 * access token and openid. Both build string maps and use the inherited getRequest against the
 * base URL from module(), and JBuilder presets the content type to application/json.
 */
package org.jalnovik.network.component;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.jalnovik.network.module.JsonModule;
import org.elbelor.visitor.NetWorkImp;
import org.elbelor.visitor.generator.BaseGenerator;
import org.elbelor.visitor.intfc.IVisitorComponent;

import retrofit2.Call;
import retrofit2.Callback;

public class WXComponent extends NetWorkImp {

    public WXComponent(IVisitorComponent.Builder nBuilder) {
        super(nBuilder);
    }

    @Override
    public BaseGenerator module() {
        // Reads app.wx.url on every call and otherwise uses the built-in WeChat base. The paths
        // below are relative to it.
        return JsonModule.create(System.getProperty("app.wx.url", "https://api.weixin.qq.com/sns/"));
    }

    public static JBuilder builder(Context context){
        return new JBuilder(context);
    }

    public Call<JSONObject> authWX(String code, String appId, String secret, Callback<JSONObject> callback){
        Map<String, String> req = new HashMap<>();
        req.put("appid",appId);
        req.put("secret",secret);
        req.put("code",code);
        req.put("grant_type","authorization_code");
        return getRequest("oauth2/access_token",req,callback);
    }

    public Call<JSONObject> getWxUserInfo(String accessToken,String openId, Callback<JSONObject> callback){
        Map<String, String> req = new HashMap<>();
        req.put("access_token",accessToken);
        req.put("openid",openId);
        return getRequest("userinfo",req,callback);
    }

    public static final class JBuilder extends IComponent.Builder {
        public JBuilder(Context context) {
            super(context);
            // Sets application/json as the default content type. JBuilder keeps the inherited
            // addContentType, unlike UBuilder, which forces multipart.
            addContentType("application/json");
        }

        @Override
        public JBuilder addToKen(String token){
            return (JBuilder) super.addToKen(token);
        }

        @Override
        public WXComponent build() {
            return new WXComponent(this);
        }
    }
}
