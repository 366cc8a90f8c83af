package com.ro.settings.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import icon.PackageIcon;
import icon.PackageIconLoader;

/**
 * AppGlideModule that runs the parent's setup first, then adds the PackageIcon loader built on
 * the context's package manager.
 */
@GlideModule
public class CustomGlideModule extends AppGlideModule {

    public CustomGlideModule() {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // Register custom model loader
        registry.append(PackageIcon.class, Drawable.class,
            new PackageIconLoader.Factory(context.getPackageManager()));
    }
}
