/*
 * Runs Robolectric tests of the client against StubServer, which is started before each test and
 * stopped after it. The tests cover the splash refresh and the move to the map, the properties
 * update, ride links, every navigator screen, currency formatting, and how geocoders are chosen
 * and answer. settings is the default preferences file the app reads, and link is the file the
 * splash stores links in; tests check both after the code under test has run.
 */
package br.com.renrabex.taxifonecliente.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.preference.PreferenceManager;

import br.com.renrabex.taxifonecliente.activity.CallStatusActivity;
import br.com.renrabex.taxifonecliente.activity.SplashScreenActivity;
import br.com.renrabex.taxifonecliente.usecase.deeplink.ExternalLinkHandler;
import br.com.renrabex.taxifonecliente.usecase.deeplink.InvalidEncodedQueryString;
import br.com.renrabex.taxifonecliente.util.ApplicationNavigator;
import br.com.renrabex.taxifonecliente.util.CurrencyUtil;
import br.com.renrabex.taxifonecliente.util.Preferences;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StartApp;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TaxifoneClientTest {

    /**
     * Address lines as lines() renders them, each followed by "; ".
     */
    private static final String PAULISTA_1000 = "Avenida Paulista, 1000, São Paulo; ";
    private static final String PAULISTA_2000 = "Avenida Paulista, 2000, São Paulo; ";

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * Uses the file name the splash and map screens use, so its contents show what a link left
     * behind.
     */
    private final SharedPreferences link = context.getSharedPreferences(SplashScreenActivity.EXTERNAL_LINK_PREFERENCES, 0);

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void startRefreshesTheSettingsThenOpensTheMap() throws Exception {
        // A null link launches from the launcher; launch returns once the splash finishes or shows
        // an error.
        final Activity splash = StartApp.launch(null);
        assertEquals(".activity.MapActivity", shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName());
        // The TreeMap sorts the keys, so the expected string does not depend on map order.
        assertEquals("{taxifoneService.address=https://api.example.com, taxifoneService.hosts=taxi1.example.com;"
                + "taxi2.example.com, taxifoneService.hosts.appVersion=1, taxifoneService.hosts.port=8080}",
                new TreeMap<>(settings.getAll()).toString());
    }

    @Test
    public void updateSkipsCurrentSettingsAndKeepsStoredOnesOnFailureOrEmptyPort() {
        // commit writes synchronously, so the updater below sees these values.
        settings.edit().putString("taxifoneService.hosts", "antigo").putString("taxifoneService.hosts.port", "9000")
                .putString("taxifoneService.hosts.appVersion", "1").commit();
        // Same version as the stored one: expected to leave the settings as they are.
        new PropertiesUpdater("1", "1", context).updateIfNeeded();
        // Expected to throw, and the stored host "antigo" must survive the failure.
        assertThrows(RuntimeException.class, () -> new PropertiesUpdater("9", "2", context).updateIfNeeded());
        assertEquals("antigo", Preferences.service.getHostsCurrentHost());
        final Properties served = new Properties();
        served.setProperty("portPrefClient", "");
        // After saving properties whose only entry is an empty portPrefClient, the test expects
        // port 9000 and appVersion to remain and the hosts entry to be gone.
        new PropertiesUpdater("1", "1", context).save(served);
        assertEquals("{taxifoneService.hosts.appVersion=1, taxifoneService.hosts.port=9000}", new TreeMap<>(settings.getAll()).toString());
    }

    @Test
    public void theSplashStaysAndShowsTheErrorWhenTheRefreshFails() throws Exception {
        // Stopping the server first makes the refresh fail, so the splash must neither finish nor
        // start another screen.
        StubServer.stop();
        final Activity splash = StartApp.launch(null);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(StartApp.text(splash).startsWith("Erro ao carregar as configurações: "));
    }

    @Test
    public void aRideLinkShowsItsPointsOnTheMapOnce() throws Exception {
        // The four coordinates travel through the link file to the map, which shows them and
        // empties that file.
        final Activity splash = StartApp.launch("taxifonecliente://ride?pickup_lat=-23.55&pickup_lng=-46.63&dropoff_lat=-23.59&dropoff_lng=-46.68");
        final Activity map = StartApp.open(shadowOf(splash).getNextStartedActivity());
        assertEquals("Embarque: -23.55, -46.63\nDestino: -23.59, -46.68", StartApp.text(map));
        assertTrue(link.getAll().isEmpty());
    }

    @Test
    public void aLinkWithoutFourNumericCoordinatesThrowsAndStoresNothing() {
        // One query lacks dropoff_lng and the other has a non-numeric one; both must throw before
        // anything is written.
        for (String query : new String[] {"pickup_lat=1&pickup_lng=2&dropoff_lat=3", "pickup_lat=1&pickup_lng=2&dropoff_lat=3&dropoff_lng=x"}) {
            assertThrows(InvalidEncodedQueryString.class, () -> new ExternalLinkHandler(link).saveExternalParam(query));
        }
        assertTrue(link.getAll().isEmpty());
    }

    @Test
    public void eachNavigatorMethodOpensItsScreenWithItsLabelAndExtras() throws Exception {
        // setup takes the activity through create, start and resume, giving a live host for the
        // navigator's startActivity calls.
        final Activity activity = Robolectric.buildActivity(CallStatusActivity.class).setup().get();
        final ApplicationNavigator navigator = new ApplicationNavigator(activity);
        navigator.showSplashScreenFromExternalLink();
        final Intent splash = shadowOf(activity).getNextStartedActivity();
        // The splash opened from a link must carry FLAG_ACTIVITY_CLEAR_TOP, compared by its
        // numeric value.
        assertEquals(".activity.SplashScreenActivity " + Intent.FLAG_ACTIVITY_CLEAR_TOP,
                splash.getComponent().getShortClassName() + " " + splash.getFlags());
        navigator.showMapScreen();
        navigator.showMapScreen("Corrida cancelada");
        navigator.showFavoriteListScreen();
        navigator.showHistoryListScreen(true);
        navigator.showCallStatusScreen();
        navigator.showCreditCardListScreen();
        // The empty user id adds no extra, as the expected bundle holding only the
        // new-registration flag shows.
        navigator.showSignupScreen(true, "");
        navigator.showSignupScreen(false, "7", "Ana", "ana@exemplo.com");
        navigator.showPaypalManageScreen();
        navigator.showPaypalPlusSetupScreen();
        navigator.showPartnersScreen();
        String screens = "";
        // Intents come back newest first, so the expected list runs in reverse call order,
        // starting with Parceiros.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            final Activity screen = StartApp.open(intent);
            // Each line holds the title, the shown text and the extras; a screen without a message
            // view gives empty text, hence the double space.
            screens += screen.getTitle() + " " + StartApp.text(screen) + " " + intent.getExtras() + "\n";
        }
        assertEquals("Parceiros  null\nConfigurar PayPal Plus  null\nPayPal  null\n"
                + "Cadastro  Bundle[{EXTRA_IN_FACEBOOK_USER_ID=7, EXTRA_IN_USER_EMAIL=ana@exemplo.com,"
                + " EXTRA_IN_IS_NEW_USER_REGISTRATION=false, EXTRA_IN_USER_NAME=Ana}]\n"
                + "Cadastro  Bundle[{EXTRA_IN_IS_NEW_USER_REGISTRATION=true}]\n"
                + "Cartões de crédito  null\nStatus da corrida  null\nHistórico  Bundle[{cancelAgenda=true}]\n"
                + "Endereços favoritos  null\nMapa Corrida cancelada Bundle[{EXTRA_IN_MESSAGE=Corrida cancelada}]\n"
                + "Mapa  null\n", screens);
    }

    @Test
    public void formatsMoneyWithTheAppsCurrencySymbol() {
        // Brazilian formatting: R$, a space, and a comma as the decimal separator.
        assertEquals("R$ 12,50", CurrencyUtil.format(12.5, new Locale("pt", "BR")));
    }

    /**
     * Stores the config JSON under "config" and lets TaxifoneGeocoder.create choose the
     * implementation, with latLng as the current point used for sorting.
     */
    private TaxifoneGeocoder create(String config, LatLng latLng) {
        settings.edit().putString("config", config).commit();
        return TaxifoneGeocoder.create(latLng, context);
    }

    /**
     * Joins each address's first line followed by "; ", the same shape as the PAULISTA constants.
     */
    private static String lines(List<Address> addresses) {
        String lines = "";
        for (Address address : addresses) {
            lines += address.getAddressLine(0) + "; ";
        }
        return lines;
    }

    @Test
    public void createPicksTheGeocoderByTheStoredKeys() {
        // Expected order of choice: a non-empty geocodeKeyHereNew wins, an empty one falls back to
        // geocodeKeyHere, and Google gets geocodeKeyGoogle when present, even '', otherwise
        // mapKey.
        assertEquals("novo", ((HereWebTaxifoneGeocoder) create("{geocodeKeyHereNew:novo,geocodeKeyHere:here}", null)).apiKey);
        assertEquals("here", ((HereWebTaxifoneGeocoder) create("{geocodeKeyHereNew:'',geocodeKeyHere:here,geocodeKeyGoogle:g}", null)).apiKey);
        assertEquals("", ((GoogleWebTaxifoneGeocoder) create("{geocodeKeyGoogle:'',mapKey:mapa}", null)).apiKey);
        assertEquals("mapa", ((GoogleWebTaxifoneGeocoder) create("{mapKey:mapa}", null)).apiKey);
    }

    @Test
    public void eachGeocoderFindsByNameCoordinatesAndId() {
        // Both implementations read the same stub data, so each must give the same answers.
        for (TaxifoneGeocoder geocoder : new TaxifoneGeocoder[] {create("{mapKey:m}", null), create("{geocodeKeyHere:h,geocodeTokenHere:t}", null)}) {
            assertEquals(PAULISTA_1000, lines(geocoder.findFromLocationName("paulista", 1)));
            // Reverse geocoding returns the addresses nearest first; only the first is compared.
            assertEquals("Rua Augusta, 500, São Paulo; ", lines(geocoder.findFromLocation(-23.5535, -46.6545).subList(0, 1)));
            // Id 3 must resolve to an exact longitude (delta 0); id 9 matches nothing and must
            // give null.
            assertEquals(-46.6342, geocoder.findFromPlaceId("3").getLongitude(), 0);
            assertNull(geocoder.findFromPlaceId("9"));
        }
    }

    @Test
    public void componentsSkipNullPartsAndSortOrdersByDistance() {
        // The null component must be skipped, so "Paulista" and "2000" alone match only number
        // 2000.
        assertEquals(PAULISTA_2000, lines(create("{mapKey:m}", null).findFromLocationComponents(5, "Paulista", null, "2000")));
        // With the current point nearer number 2000, sorting must put it before number 1000.
        assertEquals(PAULISTA_2000 + PAULISTA_1000,
                lines(create("{mapKey:m}", new LatLng(-23.5568, -46.6623)).findFromLocationNameAndSort("paulista", 5)));
    }

}
