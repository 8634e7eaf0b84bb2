/*
 * Passes the wrapped stream's bytes through unchanged and feeds each byte actually read into an
 * MD5 accumulator, so getDigest reflects exactly the data consumed so far.
 */
package com.baidu.appsearch.security.md5;

import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Md5InputStream extends FilterInputStream {
    private MD5 digest = new MD5();

    public Md5InputStream(InputStream in) {
        super(in);
    }

    public byte[] getDigest() {
        return digest.getHash();
    }

    @Override
    public int read() throws IOException {
        int c = in.read();
        if (c != -1) {
            // A value outside 0 to 255 is logged and left out of the digest, and the end-of-stream
            // value -1 is never hashed.
            if ((c & ~255) != 0) {
                Log.i("MD5InputStream",
                        "MD5InputStream.read() got character with (c & ~0xff) != 0)!");
            } else {
                digest.update(c);
            }
        }
        return c;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int nread = in.read(b, off, len);
        if (nread != -1) {
            // Only the nread bytes actually filled are hashed, not len.
            digest.update(b, off, nread);
        }
        return nread;
    }
}
