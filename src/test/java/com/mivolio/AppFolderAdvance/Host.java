package com.mivolio.AppFolderAdvance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Browser;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import hoststores.StoreProvider;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Test helper: plays the device (its stores, the launcher, the home screen) and the user's touches. */
final class Host {
    private Host() {}

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a launcher app whose icon is a solid square of the given colour. */
    static ComponentName installApp(String label, int color) {
        String packageName = "app." + label.replaceAll("\\W", "").toLowerCase();
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packages = shadowOf(context().getPackageManager());
        ActivityInfo info = packages.addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        info.icon = 1;
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(color);
        packages.addDrawableResolution(component.getPackageName(), 1, new BitmapDrawable(context().getResources(), icon));
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(component, filter);
        return component;
    }

    /** Installs apps labelled "App a", "App b", ... */
    static ComponentName[] installApps(int count) {
        ComponentName[] apps = new ComponentName[count];
        for (int i = 0; i < count; i++) apps[i] = installApp("App " + (char) ('a' + i), Color.BLUE);
        return apps;
    }

    /** The host's browser and contacts viewer, which resolve the views that bookmarks and contacts start. */
    static void installViewers() {
        ShadowPackageManager packages = shadowOf(context().getPackageManager());
        ComponentName browser = new ComponentName("host.browser", "host.browser.View");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        ComponentName contacts = new ComponentName("host.contacts", "host.contacts.View");
        packages.addActivityIfNotPresent(contacts);
        IntentFilter contact = new IntentFilter(Intent.ACTION_VIEW);
        contact.addCategory(Intent.CATEGORY_DEFAULT);
        contact.addDataScheme("content");
        contact.addDataAuthority(ContactsContract.AUTHORITY, null);
        packages.addIntentFilterForActivity(contacts, contact);
    }

    /** Registers the stand-in stores and fills them: bookmarks as {title, url, bookmark}, contacts by name. */
    static void seedStores(String[][] bookmarks, String... contacts) {
        Robolectric.setupContentProvider(StoreProvider.class, Browser.BOOKMARKS_URI.getAuthority());
        Robolectric.setupContentProvider(StoreProvider.class, ContactsContract.AUTHORITY);
        for (String[] bookmark : bookmarks) {
            ContentValues values = new ContentValues();
            values.put("title", bookmark[0]);
            values.put("url", bookmark[1]);
            values.put("bookmark", Integer.parseInt(bookmark[2]));
            context().getContentResolver().insert(Browser.BOOKMARKS_URI, values);
        }
        for (String name : contacts) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
            context().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
        }
    }

    /** Starts the app as the launcher does: the package's MAIN/LAUNCHER intent. */
    static Main launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        if (!Main.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("launcher starts " + intent.getComponent());
        }
        return Robolectric.buildActivity(Main.class, intent).setup().get();
    }

    /** Places widgets of WidgetMain as a home screen does, ids 1..count; no update is sent. */
    static int[] placeWidgets(int count) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context());
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = i + 1;
            manager.bindAppWidgetIdIfAllowed(ids[i], new ComponentName(context(), WidgetMain.class));
        }
        return ids;
    }

    static void updateWidgets(int[] ids) {
        context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        idle();
    }

    static View widget(int id) {
        return shadowOf(AppWidgetManager.getInstance(context())).getViewFor(id);
    }

    /** The next activity that the app asked Android to start. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Taps the widget and opens the activity that its pending intent starts, once it has loaded.
     * Robolectric keeps a PendingIntent's Intent by reference where Android copies it, so with the
     * Intent that WidgetMain shares across widgets only the last widget updated opens its own folder.
     */
    static Activity openWidget(int widgetId, int entries) throws InterruptedException {
        widget(widgetId).findViewById(R.id.layout).performClick();
        Activity popup = Robolectric.buildActivity(WidgetActivity.class, started()).setup().get();
        waitFor(() -> popup.isFinishing() || Host.<List<?>>field(screen(popup), "wList").size() == entries);
        new Drawn(screen(popup));
        return popup;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's worker threads run, handling what they post, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(5);
            idle();
        }
    }

    /** The screen Main shows now: the first view of its content. */
    static View screen(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the middle of the rect that the current screen keeps under that name (an array's item at index). */
    static void tap(Activity activity, String rect, int... index) {
        View screen = screen(activity);
        Object value = field(screen, rect);
        RectF r = index.length == 0 ? (RectF) value : ((RectF[]) value)[index[0]];
        tap(screen instanceof ViewGroup ? ((ViewGroup) screen).getChildAt(0) : screen, r.centerX(), r.centerY());
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static String read(String file) throws Exception {
        try (FileInputStream in = context().openFileInput(file)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void write(String file, String text) throws Exception {
        try (FileOutputStream out = context().openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** N.ay for a folder of apps: each entry as name1, name2, package, class. */
    static void writeFolder(int folder, String name, int color, ComponentName... apps) throws Exception {
        StringBuilder text = new StringBuilder(name + "\n" + color + "\n" + apps.length + "\n");
        for (ComponentName app : apps) {
            text.append(app.getPackageName().substring(4)).append("\n\n").append(app.getPackageName()).append("\n").append(app.getClassName()).append("\n");
        }
        write(folder + ".ay", text.toString());
    }

    /** What a view draws: its texts, bitmaps and filled round rects, in drawing order. */
    static final class Drawn extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Bitmap> bitmaps = new ArrayList<>();
        final List<RectF> bitmapPlaces = new ArrayList<>();
        final List<RectF> rects = new ArrayList<>();
        final List<Paint> rectPaints = new ArrayList<>();

        Drawn(View view) {
            super(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmaps.add(bitmap);
            bitmapPlaces.add(new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight()));
            super.drawBitmap(bitmap, left, top, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            bitmaps.add(bitmap);
            bitmapPlaces.add(new RectF(dst));
            super.drawBitmap(bitmap, src, dst, paint);
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            rects.add(new RectF(rect));
            rectPaints.add(paint);
            super.drawRoundRect(rect, rx, ry, paint);
        }

        int count(Bitmap bitmap) {
            int n = 0;
            for (Bitmap b : bitmaps) if (b == bitmap) n++;
            return n;
        }

        /** Bitmaps drawn inside the given area. */
        int bitmapsIn(RectF area) {
            int n = 0;
            for (RectF place : bitmapPlaces) if (area.contains(place)) n++;
            return n;
        }
    }
}
