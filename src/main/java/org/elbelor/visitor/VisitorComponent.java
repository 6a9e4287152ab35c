/*
 * Builds a Retrofit service from a generator. The builder collects the generator, an optional
 * interceptor and an optional converter factory, and build() wires them into an OkHttpClient and a
 * Retrofit instance that uses the generator's uri as its base URL. The service interface comes
 * from the generator's superclass type argument. Cookies live in a map owned by each Builder, so
 * only clients made by that Builder share them.
 */
package org.elbelor.visitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.elbelor.visitor.body.ProgressResponseBody;
import org.elbelor.visitor.converterfactory.JsonConverterFactory;
import org.elbelor.visitor.generator.BaseGenerator;
import org.elbelor.visitor.generator.FileGenerator;
import org.elbelor.visitor.utils.ClassUtil;
import org.elbelor.visitor.utils.Preconditions;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * OKHTTP 组件
 */

public class VisitorComponent {
    public static VisitorComponent.Builder builder() {
        return new VisitorComponent.Builder();
    }

    public static final class Builder {
        private BaseGenerator baseGenerator;
        private Interceptor interceptor;
        private Converter.Factory factory;

        /**
         * Keyed by the exact response URL. A later response for the same URL replaces the whole
         * list.
         */
        private HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

        private Builder() {
        }

        @SuppressWarnings("unchecked")
        public <T> T build() {
            // applicationModule must be called first; without a generator there is no base URL or
            // service type.
            if (baseGenerator == null) {
                throw new IllegalStateException(VisitorComponent.class.getCanonicalName()
                        + " must be set");
            }
            // Retrofit rejects a base URL whose path does not end with '/'.
            // RxJavaCallAdapterFactory lets service methods return Observables as well as Calls.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseGenerator.uri)
                    .addConverterFactory(factory == null ? JsonConverterFactory.create() : factory)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(interceptor == null ? genericClient(baseGenerator) : genericClient(baseGenerator, interceptor))
                    .build();

            // Because of the raw Class cast and the unchecked T cast, a wrong service type fails
            // only where the caller assigns the result.
            return (T)retrofit.create((Class)ClassUtil.getSuperClassGenricType(baseGenerator.getClass(), 0));
        }

        public Builder applicationModule(BaseGenerator baseGenerator) {
            this.baseGenerator = Preconditions.checkNotNull(baseGenerator);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            this.factory = Preconditions.checkNotNull(factory);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            this.interceptor = Preconditions.checkNotNull(interceptor);
            return this;
        }

        private OkHttpClient genericClient(BaseGenerator baseGenerator, Interceptor interceptor) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    cookieStore.put(url, cookies);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> cookies = cookieStore.get(url);
                    // Lookup uses the full request URL, so cookies saved for one path are not sent
                    // to another.
                    return cookies != null ? cookies : new ArrayList<Cookie>();
                }
            });
            OkHttpClient client;
            // A given interceptor takes the place of the progress wrapper, so FileGenerator
            // progress reporting happens only on the path with no interceptor.
            if (interceptor != null) {
                builder.addInterceptor(interceptor);
                client = builder.build();
            } else {
                if (baseGenerator instanceof FileGenerator){
                    // This final local copy lets the anonymous interceptor capture the cast
                    // generator.
                    final FileGenerator baseGenerator1 = (FileGenerator) baseGenerator;
                    // 用带进度回调的响应体包装原始响应
                    builder.addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // The body is then wrapped in ProgressResponseBody together with
                            // iFileListener, and the status and headers are kept.
                            Response originalResponse = chain.proceed(chain.request());
                            return originalResponse.newBuilder()
                                    .body(new ProgressResponseBody(originalResponse.body(), baseGenerator1.iFileListener))
                                    .build();
                        }
                    });
                }
                client = builder.build();
            }
            return client;
        }

        private OkHttpClient genericClient(BaseGenerator baseGenerator) {
            // Passing null sends this path to the branch that may add the progress interceptor.
            return genericClient(baseGenerator, null);
        }

    }
}
