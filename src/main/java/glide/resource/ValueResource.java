/*
 * Wraps one non-null value as a Glide Resource with size 1 and a recycle that does nothing, so
 * freeing the resource releases nothing.
 */
package glide.resource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class ValueResource<T> implements Resource<T> {
    protected final T value;

    public ValueResource(T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public final T get() {
        return this.value;
    }

    @Override
    public void recycle() {
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public Class<T> getResourceClass() {
        // The class comes from the value's runtime type, so a subclass instance reports the
        // subclass rather than T.
        return (Class<T>) this.value.getClass();
    }
}
