/*
 * Starts the app outside the normal test suite and records its first screen. The launcher activity
 * is found by resolving a MAIN/LAUNCHER intent against the app's package. If the manifest's
 * launcher changes, a different activity is started without any edit here. Native graphics mode
 * makes drawing into the bitmap produce real pixels.
 */
package com.calmetia.heshikeji.xiaogenban;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Starts the app the way the README says (not a test: `mvn -B test -Dtest=StartApp`): the
 * stand-in server, then MyApplication and the launcher activity as Android would create them. The
 * screen is saved as target/screen.png and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // StubServer.start is called directly rather than through TestSupport.startServer, so
        // server state is not reset and no in-flight calls are cancelled.
        StubServer.start();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when the package declares no launcher activity, and the
        // next line would then throw NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The resolved class name is loaded by reflection, so this class needs no compile-time
        // reference to the launcher activity.
        Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();

        View root = activity.getWindow().getDecorView().getRootView();
        // The decor view has a size only after setup has laid it out. A width or height of zero
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(file);
        // The quality argument has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        System.out.println("Started " + info.activityInfo.name + " (" + root.getWidth() + "x" + root.getHeight()
                + "), screen saved as " + file.getAbsolutePath());
        System.out.println("Visible texts:");
        printTexts(root);
    }

    /**
     * Walks the view tree depth first. It prints each shown TextView's text, or for an empty
     * EditText its hint in brackets. isShown is false for a hidden view and all its descendants,
     * so a hidden view ends the walk of its whole subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                System.out.println("  " + textView.getText());
            } else if (view instanceof EditText && textView.getHint() != null) {
                System.out.println("  [" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
