/*
 * Wraps an entity so its content is read through gzip decompression, and reports the length as
 * unknown (-1).
 */
package com.baidu.http.async;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipDecompressingEntity extends HttpEntityWrapper {
    public GzipDecompressingEntity(final HttpEntity entity) {
        super(entity);
    }

    @Override
    public final InputStream getContent() {
        try {
            // Each call opens a new GZIPInputStream, which reads the gzip header at once, so a bad
            // header fails here.
            return new GZIPInputStream(wrappedEntity.getContent());
        } catch (Throwable exception) {
            throw rethrowUnchecked(exception);
        }
    }

    @Override
    public final long getContentLength() {
        return -1;
    }
    
    /**
     * The cast to T is erased, so checked exceptions such as IOException escape unwrapped from
     * getContent.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw (T) exception;
    }
}
