package com.norneto.gt;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does for a merged app: install-time permissions, the manifest's
 * content providers (Facebook's init provider among them), then GtActivity through its
 * lifecycle. Robolectric has already made GtApplication from the manifest.
 */
public final class AppStart {

    @SuppressWarnings("unchecked")
    public static GtActivity start() throws Exception {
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
