/*
 * Downloads a per-company Java properties file over HTTP and copies three of its entries, plus the
 * running app version, into the app's default shared preferences. updateIfNeeded decides whether
 * to run update, which calls fetch (request, then parsing) and then save. A failed request or an
 * unreadable body ends in a RuntimeException before anything is written, so no partial save
 * occurs. fetch performs blocking network I/O.
 */
package br.com.renrabex.taxifonecliente.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.renrabex.taxifonecliente.event.UserMessageEvent;
import br.com.renrabex.taxifonecliente.remote.util.LogUtil;
import br.com.renrabex.taxifonecliente.util.Preferences;

import com.github.kevinsawicki.http.HttpRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;

public class PropertiesUpdater {

	private static final String CONFIG_URL = "https://www.config-server.example/config/";
	private String companyCode;
    private String versionCode;
    private Context context;

	public PropertiesUpdater(String companyCode, String versionCode, Context context) {
		this.companyCode = companyCode;
        this.versionCode = versionCode;
        this.context = context;
	}

	public void updateIfNeeded () {
        final String hostsCurrentHost = Preferences.service.getHostsCurrentHost();
        final String hostsLastUpdateAppVersion = Preferences.service.getHostsLastUpdateAppVersion();
        // A refresh happens when no current host is known or when the recorded version differs
        // from versionCode, including when the recorded version is null; versionCode must be
        // non-null because equals is called on it.
        if (hostsCurrentHost == null || ! versionCode.equals(hostsLastUpdateAppVersion)) {
           update();
        }
    }

	public void update () {
		final Properties properties = fetch();
		// save runs only if fetch returns, since fetch throws on every failure path.
		save(properties);
	}

    public void save(Properties properties) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // If "hostsPref" is absent, putString receives null, which SharedPreferences treats as
        // removing the key.
        editor.putString("taxifoneService.hosts", properties.getProperty("hostsPref"));
        final String portPrefClient = properties.getProperty("portPrefClient");
        // The stored port is left unchanged when the property is missing or empty.
        if (portPrefClient != null && portPrefClient.length() > 0) {
            editor.putString("taxifoneService.hosts.port", portPrefClient);
        }
        editor.putString("taxifoneService.address", properties.getProperty("hostsPrefHTTPS"));
        // Records the app version this configuration was fetched for.
        editor.putString("taxifoneService.hosts.appVersion", versionCode);
        editor.commit();
    }

    public Properties fetch() {
        // Posts a status message on the default EventBus before the request so subscribers can
        // show progress.
        EventBus.getDefault().post(new UserMessageEvent("Carregando properties..."));
        final InputStream configStream = getConfigStreamWith("CONFIG_USER", "CONFIG_PASSWORD");
        // A null stream means the server answered with something other than 200.
        if (configStream == null) throw new RuntimeException("erro ao ler properties");
        return readProperties(configStream);
    }

    private Properties readProperties(InputStream configStream) {
        final Properties properties = new Properties();
        // try-with-resources closes the response stream after loading, whether loading succeeds or
        // fails.
        try (configStream) {
            properties.load(configStream);
            return properties;
        } catch (Exception e) {
            throw new RuntimeException("erro ao ler properties", e);
        }
    }

    public InputStream getConfigStreamWith(String username, String password){
		// For example, companyCode "42" gives CONFIG_URL followed by "company_42.properties".
		final String url = CONFIG_URL + "company_" +companyCode+".properties";
		Log.d(LogUtil.getTag(getClass()),"obtendo arquivo de configuração: " + url);
		final HttpRequest httpRequest = HttpRequest.get(url);
		int responseCode;

		// Basic authentication is added only when both username and password are non-null and
		// non-empty; otherwise the request is sent without credentials.
		if (username != null && ! username.isEmpty() &&
            password != null && ! password.isEmpty()) {
            responseCode = httpRequest.basic(username, password).code();
        } else {
            responseCode = httpRequest.code();
        }

        if (responseCode == HttpURLConnection.HTTP_OK) {
			// The buffered body stream is handed to the caller, which must close it.
			return httpRequest.buffer();
		} else {
			Log.d(LogUtil.getTag(getClass()),"erro ao obter arquivo de configuração");
			return null;
		}
	}

}
