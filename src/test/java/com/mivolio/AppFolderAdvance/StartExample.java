package com.mivolio.AppFolderAdvance;


import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric playing Android: the device's stores hold a few apps, bookmarks
 * and contacts; the launcher starts Main, where the user fills folder #1 with apps and leaves; the
 * home screen places the widget, updates it, and the user taps it to open the folder popup. Each
 * screen is written as a PNG under target/. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Host.installApp("Calculator", Color.rgb(255, 193, 7));
        Host.installApp("Camera", Color.rgb(33, 33, 33));
        Host.installApp("Clock Widget Pro", Color.rgb(0, 150, 136));
        Host.installApp("Music", Color.rgb(233, 30, 99));
        Host.installViewers();
        Host.seedStores(new String[][] {{"News", "https://news.example.org/", "1"}, {"Weather today", "https://weather.example.org/", "1"}},
                "Alice Smith", "Bob Jones");

        Main main = Host.launch();
        Host.tap(main, "folderR", 0);
        Host.tap(main, "addAppR");
        Host.waitFor(() -> Host.screen(main) instanceof MainSetupApp);
        for (int i = 0; i < 3; i++) Host.tap(main, "appR", i);
        Host.back(main);
        Host.back(main);
        png(main.getWindow().getDecorView(), "main");
        Host.back(main);

        int[] widgets = Host.placeWidgets(1);
        Host.updateWidgets(widgets);
        View widget = Host.widget(widgets[0]);
        float density = main.getResources().getDisplayMetrics().density;
        widget.measure(View.MeasureSpec.makeMeasureSpec((int) (74 * density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (74 * density), View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        png(widget, "widget");

        Activity popup = Host.openWidget(widgets[0], 3);
        png(popup.getWindow().getDecorView(), "popup");
    }

    private static void png(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }
}
