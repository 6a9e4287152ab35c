/*
 * JSON generator carrying a file listener, which VisitorComponent uses to wrap response bodies
 * when no interceptor is set.
 */
package org.elbelor.visitor.generator;

import org.elbelor.visitor.intfc.IFileListener;

public abstract class FileGenerator <T> extends JsonGenerator<T> {
    public IFileListener iFileListener;

    public FileGenerator(String uri, IFileListener iFileListener) {
        super(uri);
        this.iFileListener = iFileListener;
    }
}
