package com.ro.settings.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import icon.PackageIcon;
import icon.PackageIconLoader;
import o0.a_2;

/**
 * Subclass of a_2 that runs the parent's setup first, then adds the PackageIcon loader built on
 * the context's package manager.
 */
public class CustomGlideModule extends a_2 {

    public CustomGlideModule() {
    }

    @Override
    public void a(Context context, Glide glide, Registry registry) {
        super.a(context, glide, registry);
        // Register custom model loader
        registry.d(PackageIcon.class, Drawable.class,
            new PackageIconLoader.Factory(context.getPackageManager()));
    }
}
