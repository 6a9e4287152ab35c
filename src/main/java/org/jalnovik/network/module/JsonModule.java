/*
 * Binds the JsonService interface to JsonGenerator for one base URL. create is a plain factory
 * that returns a new instance on every call.
 */
package org.jalnovik.network.module;

import org.elbelor.visitor.generator.JsonGenerator;
import org.elbelor.visitor.intfc.JsonService;

public class JsonModule extends JsonGenerator<JsonService> {

    public JsonModule(String baseUrl) {
        super(baseUrl);
    }

    public static JsonModule create(String baseUrl){
        return new JsonModule(baseUrl);
    }

}
