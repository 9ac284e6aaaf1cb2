package be.solbetix.pickapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import be.solbetix.pickapp.CustomElements.FragmentStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app in its host, MainActivity under Robolectric as the launcher launches
 * it, against the API stand-in of stubs/start.sh, whose certificate the JVM trusts through
 * javax.net.ssl.trustStore. It prints which screen shows and writes a screenshot of it. Given
 * -Dpickapp.scan, it then hands that text to the app as a hardware scanner does and shows the
 * next screen the same way. README.md has the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        show(activity, System.getProperty("pickapp.screenshot", "target/first-screen.png"));

        String scan = System.getProperty("pickapp.scan");
        if (scan != null) {
            activity.dataScanned(scan);
            show(activity, "target/after-scan.png");
        }
    }

    /** Runs the app for three seconds, so the stand-in's answers arrive, then shows the screen. */
    private static void show(MainActivity activity, String file) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentStore screen = activity.getCurrentFragment();
        System.out.println("Screen: " + screen.getCurrentFragmentSelection() + " \"" + screen.getTitle() + "\", screenshot: " + new File(file).getAbsolutePath());
    }
}
