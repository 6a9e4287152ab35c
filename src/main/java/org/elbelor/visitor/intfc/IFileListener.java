/*
 * Receives transfer progress: total length, bytes so far, and whether finished.
 */
package org.elbelor.visitor.intfc;

public interface IFileListener {
    public void onProgress(long contentLength, long currentBytes, boolean done);
}
