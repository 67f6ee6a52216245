package com.app.campk12.hatchxr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone does: HatchApplication, then the manifest's launcher activity, with the
 * network up and the API stand-in serving the feed from this machine. It follows each activity that is started, printing its name and writing a PNG of its
 * window into target/screens/. Run it with: mvn -B -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestApp.useApiServer();
        TestApp.networkUp();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        for (int step = 1; activity != null; step++) {
            TestApp.idle(500);
            File png = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
            writeScreen(activity.getWindow().getDecorView(), png);
            System.out.println("Screen " + step + ": " + activity.getClass().getName() + " -> " + png);
            TestApp.idle(5000);
            activity = TestApp.startNext(activity);
        }
    }

    static void writeScreen(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
