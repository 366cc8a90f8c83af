/*
 * Plugs package icons into Glide. The Factory hands out loaders, and each loader builds a LoadData
 * whose key is the PackageIcon itself. Its Fetcher asks the PackageManager for the application
 * icon when Glide runs the load. The icon comes back from one synchronous call, so cancel and
 * cleanup have nothing to stop or release.
 */
package icon;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Glide ModelLoader that gives a {@link PackageIcon}'s package icon as a Drawable, read from the PackageManager.
 */
public final class PackageIconLoader implements ModelLoader<PackageIcon, Drawable> {
    private final PackageManager packageManager;

    public PackageIconLoader(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    @Override
    public LoadData<Drawable> buildLoadData(PackageIcon model, int width, int height, Options options) {
        // Width, height and options are ignored, so the key depends only on the model and every
        // request for one package gets an equal key.
        return new LoadData<>(new ObjectKey(model), new Fetcher(packageManager, model.getPackageName()));
    }

    @Override
    public boolean handles(PackageIcon model) {
        // Every PackageIcon is accepted; an unknown package fails later in the fetcher, not here.
        return true;
    }

    private static final class Fetcher implements DataFetcher<Drawable> {
        private final PackageManager packageManager;
        private final String packageName;

        Fetcher(PackageManager packageManager, String packageName) {
            this.packageManager = packageManager;
            this.packageName = packageName;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super Drawable> callback) {
            try {
                // Calls back before returning, on whatever thread Glide runs the load. A package
                // that is not installed throws NameNotFoundException, which is reported as a
                // failed load.
                callback.onDataReady(packageManager.getApplicationIcon(packageName));
            } catch (PackageManager.NameNotFoundException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<Drawable> getDataClass() {
            return Drawable.class;
        }

        @Override
        public DataSource getDataSource() {
            // LOCAL because the icon is read from the device itself.
            return DataSource.LOCAL;
        }
    }

    public static final class Factory implements ModelLoaderFactory<PackageIcon, Drawable> {
        private final PackageManager packageManager;

        public Factory(PackageManager packageManager) {
            this.packageManager = packageManager;
        }

        @Override
        public ModelLoader<PackageIcon, Drawable> build(MultiModelLoaderFactory multiFactory) {
            // Builds a new loader each time, all sharing the factory's PackageManager; teardown
            // has nothing to release.
            return new PackageIconLoader(packageManager);
        }

        @Override
        public void teardown() {
        }
    }
}
