/*
 * Stores the application context in a static field at startup and passes it to PreferencesUtils,
 * so code holding no Context, such as Preferences, can read settings.
 */
package br.com.renrabex.taxifonecliente.app;

import android.app.Application;
import android.content.Context;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;

public class TaxifoneClientApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        PreferencesUtils.setContext(context);
    }

    public static Context getContext() {
        return context;
    }

}
