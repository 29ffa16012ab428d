/*
 * Builds the guide and main activities as the launcher would, and taps the guide's skip button to
 * reach the main screen. It prints each screen's view tree as indented text. start is the only
 * entry; print turns a root view into text and, when Robolectric runs in native graphics mode and
 * the view has a width, into a PNG under target. dump recurses through the tree.
 */
package com.quavovia.paile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command: runs the app under Robolectric, its host here, and prints what the screen shows.
 * TestMyApplication starts the shop API stand-in on 127.0.0.1 and points the app at it. The guide
 * (the launcher) is launched as Android would, with the location permission allowed; its skip button on page three is tapped, and the main
 * screen it opens is shown once the home tab has loaded.
 *
 * <pre>
 *   mvn -B test -Dtest=AppStart
 *   mvn -B test -Dtest=AppStart -Drobolectric.graphicsMode=NATIVE   # also target/screen-*.png (x86_64)
 * </pre>
 * Its name is outside Surefire's default patterns, so the normal test run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // the user has allowed the location, as on a device where the app was set up before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() runs create through resume, so the pager and its pages exist before they are
        // searched.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ViewPager pager = guide.findViewById(R.id.wel_viewpager);
        print("guide", guide.getWindow().getDecorView());
        // Jumps straight to the third page, index 2, without animation; idling the main looper
        // lets the pages update which skip button is visible.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) { // each page has the button; page three shows it
            View skip = pager.getChildAt(i).findViewById(R.id.btn_wel_jump);
            if (skip.getVisibility() == View.VISIBLE) skip.performClick();
        }

        // The shadow records the started activity instead of launching it, so the same intent is
        // passed to buildActivity to give MainActivity its extras.
        Intent next = shadowOf(guide).getNextStartedActivity();
        if (next == null) throw new AssertionError("the guide's skip button opened nothing");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A fixed wait of about five seconds, 100 rounds of 50 ms, lets answers from background
        // requests post to the main looper and fill the home tab.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        print("main screen", main.getWindow().getDecorView());
    }

    private static void print(String title, View root) throws Exception {
        StringBuilder out = new StringBuilder("=== " + title + " ===\n");
        dump(root, 0, out);
        System.out.print(out);
        // createBitmap throws for a width or height of zero, so an unlaid view only gets the text
        // dump.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE && root.getWidth() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Every run of non-letters becomes one hyphen, so "main screen" is written as
            // target/screen-main-screen.png.
            File png = new File("target/screen-" + title.replaceAll("[^A-Za-z]+", "-") + ".png");
            try (OutputStream os = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("wrote " + png.getAbsolutePath());
        }
    }

    /**
     * GONE views are skipped together with their whole subtree; INVISIBLE ones are still listed,
     * but marked.
     */
    private static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() == View.GONE) return;
        for (int i = 0; i < depth; i++) out.append("  ");
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids that are not in the resources, such as ones made at run time, throw
                // NotFoundException, and the id is then shown in hex.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                out.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        if (view.getVisibility() == View.INVISIBLE) out.append(" invisible");
        // Only TextViews with non-empty text get a quoted text, which keeps layout-only lines
        // short.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + 1, out);
        }
    }
}
