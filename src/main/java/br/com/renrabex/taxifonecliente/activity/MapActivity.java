/*
 * Shows one text screen built from two optional parts: a message passed in the intent, and the
 * pickup and dropoff points of a ride link that the splash screen stored. The link data is cleared
 * once shown, so the ride points appear a single time.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.usecase.deeplink.ExternalLinkHandler;

import com.google.android.gms.maps.model.LatLng;

public class MapActivity extends Activity {

    public static final String EXTRA_IN_MESSAGE = "EXTRA_IN_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_message);
        final StringBuilder text = new StringBuilder();
        // Null when the map is opened without a message, as showMapScreen() does; then only ride
        // points, if any, are shown.
        final String message = getIntent().getStringExtra(EXTRA_IN_MESSAGE);
        if (message != null) {
            // The newline separates the message from the ride points; when no points follow, the
            // final trim drops it, so "Corrida cancelada" shows alone.
            text.append(message).append('\n');
        }

        // Opens the same preferences file the splash screen wrote the link into.
        final ExternalLinkHandler linkHandler = new ExternalLinkHandler(
                getSharedPreferences(SplashScreenActivity.EXTERNAL_LINK_PREFERENCES, MODE_PRIVATE));
        if (linkHandler.isActivated()) {
            final LatLng pickup = linkHandler.getPointFromOrigin();
            final LatLng dropoff = linkHandler.getPointFromDestination();
            // With the test link this renders as "Embarque: -23.55, -46.63\nDestino: -23.59,
            // -46.68".
            text.append(getString(R.string.ride_points, pickup.latitude, pickup.longitude,
                    dropoff.latitude, dropoff.longitude));
            // Clearing after display keeps a later map opening from showing the same ride again;
            // the test expects the link file to be empty afterwards.
            linkHandler.clearData();
        }
        ((TextView) findViewById(R.id.message)).setText(text.toString().trim());
    }

}
