/*
 * Reads a file in order, in fixed-size pieces, through memory mapping. The constructor maps the
 * whole file read-only as one or more regions of at most Integer.MAX_VALUE bytes. Each readChunk
 * call copies the next piece into a fresh array that getBuffer exposes. Callers loop until
 * readChunk returns -1, reading getBuffer after each call, and then call close.
 */
package com.ixnotix.lucktry.helper;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class MappedFileReader {

    private FileInputStream stream;
    private long size;
    private int chunkCount;
    private int chunkIndex = 0;
    private int chunkSize;

    private MappedByteBuffer[] buffers;
    private byte[] buffer;

    public MappedFileReader(String filePath, int chunkSize) throws IOException {

        stream = new FileInputStream(filePath);

        FileChannel channel = stream.getChannel();

        size = channel.size();
        // For example, a 5,368,709,120-byte file needs 2.5 regions, which rounds up to 3. An empty
        // file gets 0 regions, so the first readChunk returns -1.
        chunkCount = (int) Math.ceil(size / (double) Integer.MAX_VALUE);

        buffers = new MappedByteBuffer[chunkCount];

        long startIndex = 0;
        long maxInt = Integer.MAX_VALUE;

        for (int chunkIndex = 0; chunkIndex < chunkCount; chunkIndex++) {

            // Only the final region is shortened, to the bytes that remain.
            if (size - startIndex < Integer.MAX_VALUE) {
                maxInt = size - startIndex;
            }

            buffers[chunkIndex] = channel.map(FileChannel.MapMode.READ_ONLY, startIndex, maxInt);
            startIndex = startIndex + maxInt;
        }

        this.chunkSize = chunkSize;
    }

    /**
     * Returns chunkSize while more than chunkSize bytes remain in the current region; otherwise it
     * returns the remainder and moves to the next region. Pieces never span regions. For example,
     * a 10-byte region with chunkSize 4 yields 4, 4, 2, then -1; an 8-byte region yields 4, then 4
     * through the remainder path.
     */
    public int readChunk() throws IOException {

        if (chunkIndex >= chunkCount) {
            return -1;
        }

        int limit = buffers[chunkIndex].limit();
        int position = buffers[chunkIndex].position();

        if (limit - position > chunkSize) {

            buffer = new byte[chunkSize];
            buffers[chunkIndex].get(buffer);

            return chunkSize;
        }

        buffer = new byte[limit - position];
        buffers[chunkIndex].get(buffer);

        if (chunkIndex < chunkCount) {
            ++chunkIndex;
        }

        return limit - position;
    }

    /**
     * Closes the stream and drops the last piece; the mapped regions stay referenced by buffers.
     */
    public void close() throws IOException {
        stream.close();
        buffer = null;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public long getSize() {
        return size;
    }
}
