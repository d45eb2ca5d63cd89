package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import br.com.renrabex.taxifonecliente.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not a test: runs the app against the stand-in server, from the
 * launcher or from a link given as -Dlink=..., and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        final Activity splash = launch(System.getProperty("link"));
        System.out.println(splash.getTitle() + ": " + text(splash));
        final Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            final Activity screen = open(next);
            System.out.println(next.getComponent().getShortClassName() + " " + screen.getTitle() + ": " + text(screen));
        }
        StubServer.stop();
    }

    /** Opens the manifest's activity for the launcher or the link; waits for the next screen or an error. */
    public static Activity launch(String link) throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent intent = link == null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(intent.resolveActivity(context.getPackageManager()));
        final Activity splash = open(intent);
        final String error = context.getString(R.string.splash_error, "");
        final long end = System.currentTimeMillis() + 10000;
        while (!splash.isFinishing() && !text(splash).startsWith(error) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash;
    }

    public static Activity open(Intent intent) throws ClassNotFoundException {
        final Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity activity) {
        final TextView view = activity.findViewById(R.id.message);
        return view == null ? "" : view.getText().toString();
    }

}
