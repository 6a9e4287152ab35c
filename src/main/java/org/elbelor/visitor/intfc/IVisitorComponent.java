/*
 * An abstract builder holds a Context and asks subclasses for an OkHttp interceptor; its build
 * throws unless a subclass overrides it.
 */
package org.elbelor.visitor.intfc;

import android.content.Context;

import okhttp3.Interceptor;

public interface IVisitorComponent {

    abstract class Builder {

        public final Context context;
        public Builder(Context context) {
            this.context = context;
        }

        public abstract Interceptor interceptor();
        public IVisitorComponent build(){
            throw new RuntimeException();
        }

    }

}
