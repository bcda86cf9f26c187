// The start command's launcher: Robolectric stands for the device. It starts the replacements in stubs/,
// launches the app at its launcher activity, prints the texts its screen shows and saves a screenshot.
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.backend.BackendServer;
import stubs.fleet.FleetServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs as a JUnit test so Robolectric supplies the Android framework; NATIVE graphics mode lets
 * root.draw put real pixels into the bitmap saved below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Both servers are started before the activity is built and are stopped in the finally
        // block, even when a later step throws.
        BackendServer backend = BackendServer.start();
        FleetServer fleet = new FleetServer(443).start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // the lookup answers from another thread: run the main looper until the screen has settled
            for (int i = 0; i < 100 && splash.getSupportFragmentManager().getFragments().isEmpty(); i++) {
                // Each pass runs the tasks already posted to the main looper, then sleeps so the
                // other thread can post its answer; at most 100 passes of 50 ms, about 5 seconds,
                // and the test goes on even if no fragment appeared.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // One more pass runs whatever the last answer posted before the views are read.
            shadowOf(Looper.getMainLooper()).idle();
            View root = splash.getWindow().getDecorView();
            System.out.println("== " + splash.getClass().getSimpleName() + " shows:");
            printTexts(root);
            // Sized to the decor view's laid-out size; a width or height of zero makes
            // createBitmap throw.
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            try (FileOutputStream out = new FileOutputStream("target/splash.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: target/splash.png");
        } finally {
            fleet.stop();
            backend.stop();
        }
    }

    /**
     * Walks the tree depth first and skips an invisible or gone view with all its children; an
     * empty TextView with hint "Email" prints "[Email]".
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) System.out.println(text);
            else if (hint != null) System.out.println("[" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
