/*
 * Generator whose createFactory returns the JSON converter factory. VisitorComponent.build does
 * not call createFactory; it takes the converter from addConverterFactory or falls back to the
 * JSON default.
 */
package org.elbelor.visitor.generator;

import org.elbelor.visitor.converterfactory.JsonConverterFactory;
import org.elbelor.visitor.intfc.INetWork;

import retrofit2.Converter;

/**
 * Android 项目中请求地址，使用 JSON 解析
 *
 */

public class JsonGenerator <T> extends BaseGenerator<T> implements INetWork{

    public JsonGenerator(String uri) {
        super(uri);
    }

    @Override
    public Converter.Factory createFactory() {
        return JsonConverterFactory.create();
    }
}
