/*
 * Reads host settings from the default SharedPreferences through a single shared instance, using
 * the application context. Each call fetches the preferences again, and a key that was never
 * stored gives null.
 */
package br.com.renrabex.taxifonecliente.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.renrabex.taxifonecliente.app.TaxifoneClientApplication;

public class Preferences {

    public static final Preferences service = new Preferences();

    public String getHostsCurrentHost() {
        return preferences().getString("taxifoneService.hosts", null);
    }

    public String getHostsLastUpdateAppVersion() {
        return preferences().getString("taxifoneService.hosts.appVersion", null);
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(TaxifoneClientApplication.getContext());
    }

}
