/*
 * Wraps a base context with a theme so that code loading classes or reading resources and assets
 * through it gets the supplied objects, while a null argument leaves that part to the base
 * context.
 */
package app.webview.bridge;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

/**
 * Context that serves the given class loader and resources, falling back to the base context.
 */
public class PluginContext extends ContextThemeWrapper {
    public final ClassLoader classLoader;
    /**
     * Not final, and each getter reads it on every call, so assigning a new value takes effect on
     * the next lookup.
     */
    public Resources resources;
    public PluginContext(Context base, int themeres, ClassLoader classLoader, Resources resources) {
        super(base, themeres);
        this.resources = resources;
        this.classLoader = classLoader;
    }
    @Override
    public AssetManager getAssets() {
        // Assets follow the supplied resources, so both come from the same source.
        if(resources != null) {
            return resources.getAssets();
        }
        return super.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        if(classLoader != null) {
            return classLoader;
        }
        return super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        if(resources != null) {
            return resources;
        }
        return super.getResources();
    }
}
