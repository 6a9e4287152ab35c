/*
 * Holds the base URL for Retrofit. Subclasses name the service interface through T.
 */
package org.elbelor.visitor.generator;

/**
 * Android 项目中请求地址基类
 */

public abstract class BaseGenerator <T> {
    public final String uri;

    public BaseGenerator(String uri) {
        this.uri = uri;
    }

}
