/*
 * Supplies a Retrofit converter factory for turning HTTP bodies into objects.
 */
package org.elbelor.visitor.intfc;

import retrofit2.Converter;

public interface INetWork {

    public Converter.Factory createFactory();
}
