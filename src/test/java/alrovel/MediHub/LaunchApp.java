package alrovel.MediHub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the start, as the phone's launcher would do it: the backend replacement on a
 * free loopback port, then SplashActivity, followed to the activity it opens. Prints the activity,
 * the fragment in contentPanel and the texts on screen, and saves target/start.png. Surefire's
 * default includes skip this class; Launch runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        // Prints what backend() returns, the replacement's address.
        System.out.println("backend " + TestSupport.backend());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("showing " + splash.getClass().getSimpleName());
        // Robolectric does not start the next activity itself, so the started intent is read and
        // built by hand.
        Intent next = TestSupport.waitForStartedActivity(splash);
        // The class comes from the intent, so whichever activity the splash picks is the one
        // followed.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Lets the first requests answer before the screen is read.
        TestSupport.idle(1000);
        System.out.println("showing " + main.getClass().getSimpleName() + " with "
                + main.getFragmentManager().findFragmentById(R.id.contentPanel).getClass().getSimpleName() + " in contentPanel");
        printTexts(main.getWindow().getDecorView());
        View root = main.getWindow().getDecorView();
        // Uses the decor view's size after layout. NATIVE graphics mode makes the drawing produce
        // real pixels.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream fos = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot target/start.png");
    }

    private static void printTexts(View v) {
        // Hidden views, and everything under them, are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
