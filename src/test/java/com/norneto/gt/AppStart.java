package com.norneto.gt;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Starts the app as Android does for a merged app: install-time permissions, the manifest's
 * content providers (Facebook's init provider among them), then GtActivity through its
 * lifecycle. Robolectric has already made GtApplication from the manifest.
 */
public final class AppStart {

    @SuppressWarnings("unchecked")
    public static GtActivity start() throws Exception {
        // a new process: nothing kept of an earlier test's data folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Glide.tearDown();
        Application app = RuntimeEnvironment.getApplication();
        // granted at install time on a device
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        return Robolectric.buildActivity(GtActivity.class).setup().get();
    }
}
