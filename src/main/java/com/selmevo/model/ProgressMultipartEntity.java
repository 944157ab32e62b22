/*
 * Wraps the stream handed to writeTo so that every write, whether an array slice or a single byte,
 * is passed on first and then reported to the listener as a running total for this one write-out.
 */
package com.selmevo.model;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart entity that reports to its listener the number of bytes written so far.
 */
public class ProgressMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public ProgressMultipartEntity(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(new FilterOutputStream(out) {
            // The count starts at zero on each writeTo call, because each call builds a new
            // wrapper.
            long transferred;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // This override writes the slice straight through instead of using
                // FilterOutputStream's default of one write(int) per byte, so a chunk is counted
                // and reported once. For example, two 4096-byte writes report 4096 and then 8192.
                out.write(b, off, len);
                transferred += len;
                listener.transferred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                listener.transferred(++transferred);
            }
        });
    }

    public interface ProgressListener {
        void transferred(long num);
    }
}
