/*
 * Holds a non-null byte array as a Glide Resource whose size is the array length and whose recycle
 * does nothing.
 */
package glide.stream;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return this.bytes;
    }

    @Override
    public int getSize() {
        // The size is the byte count, so an empty array reports 0.
        return this.bytes.length;
    }

    @Override
    public void recycle() {
    }
}
