/*
 * Acts as the entry screen. If the screen was opened by a link, it first stores the link's query.
 * It then refreshes the remote properties on a background thread and afterwards either opens the
 * map and finishes, or stays and shows the error. While the screen is started, progress texts
 * arrive as UserMessageEvent over EventBus. onCreate creates the refresh thread, and onStart
 * starts it only after the screen has registered on the bus.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.event.UserMessageEvent;
import br.com.renrabex.taxifonecliente.remote.util.LogUtil;
import br.com.renrabex.taxifonecliente.service.PropertiesUpdater;
import br.com.renrabex.taxifonecliente.usecase.deeplink.ExternalLinkHandler;
import br.com.renrabex.taxifonecliente.usecase.deeplink.InvalidEncodedQueryString;
import br.com.renrabex.taxifonecliente.util.ApplicationNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashScreenActivity extends Activity {

    /**
     * Name of the preferences file shared with MapActivity, which reads the stored link back and
     * clears it.
     */
    public static final String EXTERNAL_LINK_PREFERENCES = "externalLink";

    private TextView messageView;
    /**
     * Created in onCreate and started from onStart; a thread can run only once, so later onStart
     * calls leave it alone.
     */
    private Thread refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_message);
        messageView = findViewById(R.id.message);

        final Uri link = getIntent().getData();
        if (link != null) {
            // A malformed query is only logged and nothing is stored, so the app goes on as a
            // plain launch.
            try {
                new ExternalLinkHandler(getSharedPreferences(EXTERNAL_LINK_PREFERENCES, MODE_PRIVATE))
                        .saveExternalParam(link.getEncodedQuery());
            } catch (InvalidEncodedQueryString e) {
                Log.w(LogUtil.getTag(getClass()), e.getMessage());
            }
        }

        refresh = new Thread(() -> {
            try {
                // The installed version code is handed to PropertiesUpdater as text, e.g. 1
                // becomes "1".
                final int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                new PropertiesUpdater(getString(R.string.company_code), String.valueOf(versionCode), this)
                        .updateIfNeeded();
                // Screen changes must run on the main thread; finishing after opening the map
                // keeps Back from returning to the splash.
                runOnUiThread(() -> {
                    new ApplicationNavigator(this).showMapScreen();
                    finish();
                });
            } catch (Exception e) {
                Log.e(LogUtil.getTag(getClass()), "erro ao atualizar properties", e);
                runOnUiThread(() -> messageView.setText(getString(R.string.splash_error, e.getMessage())));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // started once, after the registration, so that no message of the refresh is missed
        if (refresh.getState() == Thread.State.NEW) {
            refresh.start();
        }
    }

    @Override
    protected void onStop() {
        // Matches the registration in onStart; events posted while the screen is stopped are not
        // delivered here.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * MAIN mode delivers events posted from the refresh thread on the UI thread, where the
     * TextView may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMessage(UserMessageEvent event) {
        messageView.setText(event.getMessage());
    }

}
