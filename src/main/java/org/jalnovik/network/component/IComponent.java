/*
 * Base builder for network components that keeps a user token, empty by default, and a content
 * type, form-urlencoded by default; its interceptor stamps four headers onto every outgoing
 * request.
 */
package org.jalnovik.network.component;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jalnovik.network.utils.AppUtils;
import org.elbelor.visitor.intfc.IVisitorComponent;

public interface IComponent extends IVisitorComponent {
    abstract class Builder extends IVisitorComponent.Builder {

        private String token = "";
        private String contentType = "application/x-www-form-urlencoded";

        public Builder(Context context) {
            super(context);
        }

        // Adds the content type, app version, app type and user token headers to every request
        @Override
        public Interceptor interceptor() {
            // The interceptor reads token and contentType when each request runs, so values set
            // later apply to requests made after that.
            return new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // addHeader appends, so a Content-Type already on the request stays next to
                    // this one.
                    request = request.newBuilder()
                            .addHeader("Content-Type", contentType)
                            .addHeader("version", AppUtils.getVersion(context))
                            .addHeader("apptype", "android")
                            .addHeader("usertoken", token)
                            .build();
                    return chain.proceed(request);
                }
            };
        }

        public Builder addToKen(String token) {
            this.token = token;
            return this;
        }

        public Builder addContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder addVersion(String version) {
            // Always throws; the version header comes from AppUtils and apptype is fixed to
            // android.
            throw new RuntimeException();
        }

        public Builder addApptype(String appType) {
            throw new RuntimeException();
        }
    }
}
