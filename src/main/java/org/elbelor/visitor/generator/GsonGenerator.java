/*
 * Generator whose createFactory returns a Gson converter factory. It extends raw BaseGenerator, so
 * its own T is not passed on as BaseGenerator's type argument.
 */
package org.elbelor.visitor.generator;

import org.elbelor.visitor.converterfactory.GsonConverterFactory;
import org.elbelor.visitor.intfc.INetWork;

import retrofit2.Converter;

/**
 * Android 项目中请求地址，使用 Gson 解析
 */

public class GsonGenerator <T> extends BaseGenerator implements INetWork{
    public GsonGenerator(String uri) {
        super(uri);
    }

    @Override
    public Converter.Factory createFactory() {
        return GsonConverterFactory.create();
    }
}
