/*
 * Starts MainActivity under Robolectric with native graphics on a 360x640 dp xhdpi screen, and
 * waits until the state spinner has its adapter. It then draws the decor view into a bitmap saved
 * as a PNG under target/start. It prints each visible non-empty text and each spinner entry, then
 * idles the main looper and stops the backend.
 */
package com.valtaren;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the backend stand-in on localhost, then the app as Android starts it (its
 * Application and the launcher MainActivity). Saves the first screen as a PNG and prints its texts.
 * Not a test: run it with mvn test -Dtest=Start.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + backend.url());
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Spinner states = activity.findViewById(R.id.spnr_state);
        waitFor(() -> states.getAdapter() != null);
        View root = activity.getWindow().getDecorView();
        // If no layout pass has sized the window, it is laid out at 720x1280 pixels, which is
        // 360x640 dp at the xhdpi factor of two. Otherwise createBitmap would get a zero size and
        // throw.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/" + activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png);
        printTexts(root);
        for (int i = 0; i < states.getAdapter().getCount(); i++) {
            System.out.println("state spinner: " + states.getAdapter().getItem(i));
        }
        // Queued main-thread work runs before the backend is stopped.
        shadowOf(activity.getMainLooper()).idle();
        backend.stop();
    }

    /**
     * A view that is not visible is skipped along with its whole subtree; otherwise its text is
     * printed if it has any, and its children are visited in order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("shown: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
