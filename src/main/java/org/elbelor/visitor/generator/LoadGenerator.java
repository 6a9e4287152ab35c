/*
 * JSON generator holding a progress listener. VisitorComponent's progress wrapping checks only for
 * FileGenerator, so it does not use this listener.
 */
package org.elbelor.visitor.generator;

import org.elbelor.visitor.intfc.IFileListener;

public class LoadGenerator <T> extends JsonGenerator<T>{
    public IFileListener onProgressListener;

    public LoadGenerator(String uri, IFileListener onProgressListener) {
        super(uri);
        this.onProgressListener = onProgressListener;
    }
}
