/*
 * Tests the home screen widget and the WidgetActivity popup through Robolectric's AppWidgetManager
 * shadow. placeWidgets binds ids, updateWidgets broadcasts the update, widget() returns the
 * applied views, and openWidget clicks a widget, builds the activity from the started intent and
 * waits until its list has loaded or it has finished. The tests cover icons, counter and name on
 * the widget, the click intent, the popup's column layout and slide animation, starting each kind
 * of entry, dropping an entry that cannot start, and failed loads and saves. Native graphics mode
 * gives bitmaps real pixels, which widgetRules reads.
 */
package com.mivolio.AppFolderAdvance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false.
     */
    private static boolean visible(View widget, int id) {
        return widget.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void everyWidgetShowsItsFolderAndOpensIt() throws Exception {
        // Folder 0 gets colour 3, so the widget's folder image is icon3. With five apps all four
        // icon slots are shown, and the counter reads 5.
        Host.writeFolder(0, "Work", 3, Host.installApps(5));
        int[] widgets = Host.placeWidgets(2);
        Host.updateWidgets(widgets);

        View work = Host.widget(widgets[0]);
        assertEquals(R.drawable.icon3, shadowOf(((ImageView) work.findViewById(R.id.folder)).getDrawable()).getCreatedFromResId());
        for (int id : new int[] {R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4}) assertTrue(visible(work, id));
        assertEquals("5", text(work, R.id.counter));
        assertTrue(visible(work, R.id.counter));
        assertEquals("Work", text(work, R.id.name));

        // Widget id 2 shows folder 1, which has no file, so it reads "Empty" with its icons and
        // counter hidden.
        View empty = Host.widget(widgets[1]);
        assertEquals("Empty", text(empty, R.id.name));
        assertFalse(visible(empty, R.id.icon1));
        assertFalse(visible(empty, R.id.counter));

        empty.findViewById(R.id.layout).performClick();
        Intent intent = Host.started();
        assertEquals(WidgetActivity.class.getName(), intent.getComponent().getClassName());
        // The widget id is the intent's data, which keeps each widget's pending intent distinct;
        // the extras are keyed by widget id as well.
        assertEquals(String.valueOf(widgets[1]), intent.getDataString());
        assertEquals(1, intent.getIntExtra("folderNumber" + widgets[1], -1));
        assertEquals(0, intent.getIntExtra("folderSize" + widgets[1], -1));
        // The default passed here is true, so false means the extra was put as false when no
        // settings file exists.
        assertFalse(intent.getBooleanExtra("isAnimationOn", true));
    }

    @Test
    public void thePopupShowsTheFolderInThreeColumnsUpToTwelve() throws Exception {
        ComponentName[] apps = Host.installApps(13);
        Host.writeFolder(0, "Few", 1, Arrays.copyOf(apps, 5));
        int[] widgets = Host.placeWidgets(1);
        Host.updateWidgets(widgets);

        Activity few = Host.openWidget(widgets[0], 5);
        Host.Drawn drawn = new Host.Drawn(Host.screen(few));
        assertTrue(drawn.texts.contains("Few"));
        // "appe" is the first name line that writeFolder wrote for "App e", its package without
        // the "app." prefix.
        assertTrue(drawn.texts.contains("appe"));
        // Five entries are laid out in three columns.
        assertEquals(3, columns(Host.field(Host.screen(few), "appR")));

        // Rewriting the file and updating again gives the widget a click intent for the 13-entry
        // folder, which is laid out in two columns.
        Host.writeFolder(0, "Many", 1, apps);
        Host.updateWidgets(widgets);
        assertEquals(2, columns(Host.field(Host.screen(Host.openWidget(widgets[0], 13)), "appR")));
    }

    @Test
    public void thePanelSlidesInWhenAnimationIsOn() throws Exception {
        Host.write("setting.ay", "true\ntrue\ntrue\n");
        Host.writeFolder(0, "Work", 1, Host.installApps(5));
        int[] widgets = Host.placeWidgets(1);
        Host.updateWidgets(widgets);

        Activity popup = Host.openWidget(widgets[0], 5);
        // The first round rect drawn is the panel. After 20 redraws its top is higher than on the
        // first draw, so it has slid up.
        float first = new Host.Drawn(Host.screen(popup)).rects.get(0).top;
        float last = first;
        for (int frame = 0; frame < 20; frame++) last = new Host.Drawn(Host.screen(popup)).rects.get(0).top;
        assertTrue(first > last);

        // With animation on, Back doesn't finish at once: the panel slides down and the activity
        // finishes within 20 redraws.
        Host.back(popup);
        assertFalse(popup.isFinishing());
        float closing = last;
        for (int frame = 0; frame < 20 && !popup.isFinishing(); frame++) closing = new Host.Drawn(Host.screen(popup)).rects.get(0).top;
        assertTrue(closing > last);
        assertTrue(popup.isFinishing());
    }

    /**
     * Counts the distinct left edges of the slots; each column shares one left edge.
     */
    private static int columns(RectF[] slots) {
        Set<Float> lefts = new HashSet<>();
        for (RectF slot : slots) lefts.add(slot.left);
        return lefts.size();
    }

    @Test
    public void aTappedEntryStartsOrIsDroppedWhenItCannotStart() throws Exception {
        Host.installViewers();
        // checkActivities makes a start fail when no activity matches, so the "Gone" entry, whose
        // app is not installed, cannot start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName app = Host.installApp("Mail", Color.BLUE);
        // One entry of each kind: an installed app, a bookmark, contact id 7, and an app that is
        // not installed; the count line is 4.
        Host.write("0.ay", "Work\n4\n4\nMail\n\napp.mail\napp.mail.Main\nNews\n\nmyBookmarks\nhttps://news.example/\n"
                + "Ann\n\nmyContacts\n7\nGone\n\napp.gone\napp.gone.Main\n");
        int[] widgets = Host.placeWidgets(1);
        Host.updateWidgets(widgets);

        Activity popup = Host.openWidget(widgets[0], 4);
        Host.tap(popup, "appR", 0);
        Intent started = Host.started();
        // An app entry starts with the launcher category, and the popup closes after any start.
        assertEquals(app, started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(popup.isFinishing());

        Host.tap(Host.openWidget(widgets[0], 4), "appR", 1);
        assertEquals("https://news.example/", Host.started().getDataString());
        Host.tap(Host.openWidget(widgets[0], 4), "appR", 2);
        // A contact entry opens its id appended to the contacts content URI.
        assertEquals("content://com.android.contacts/contacts/7", Host.started().getDataString());

        // A rewrite that fails is reported, not shown as saved, and the widgets are not told.
        popup = Host.openWidget(widgets[0], 4);
        String saved = Host.read("0.ay");
        File file = new File(Host.context().getFilesDir(), "0.ay");
        // Swapping the file for a directory makes the rewrite that drops an entry fail.
        assertTrue(file.delete() && file.mkdir());
        Host.tap(popup, "appR", 3);
        assertEquals("Error Saving Data", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("Saved"));
        assertTrue(popup.isFinishing());
        // No broadcast with the action "com.mivolio.UPDATE" was sent, so the widgets were not
        // told.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            assertFalse("com.mivolio.UPDATE".equals(sent.getAction()));
        // The directory is removed and the file restored so that the drop below can be saved.
        assertTrue(file.delete());
        Host.write("0.ay", saved);

        popup = Host.openWidget(widgets[0], 4);
        // The entry that fails to start is dropped: the count goes from 4 to 3, and the updated
        // widget shows three icons.
        Host.tap(popup, "appR", 3);
        assertTrue(ShadowToast.showedToast("Shortcut does not exist"));
        assertTrue(popup.isFinishing());
        assertEquals("Work\n4\n3\nMail\n\napp.mail\napp.mail.Main\nNews\n\nmyBookmarks\nhttps://news.example/\n"
                + "Ann\n\nmyContacts\n7\n", Host.read("0.ay"));
        View widget = Host.widget(widgets[0]);
        assertTrue(visible(widget, R.id.icon3));
        assertFalse(visible(widget, R.id.icon4));
    }

    @Test
    public void theOutsideBackAndABadFileClose() throws Exception {
        Host.writeFolder(0, "Work", 1, Host.installApps(2));
        int[] widgets = Host.placeWidgets(1);
        Host.updateWidgets(widgets);

        Activity popup = Host.openWidget(widgets[0], 2);
        assertFalse(popup.isFinishing());
        // (1, 1) lies outside the panel near the top-left corner, and a tap there closes the
        // popup.
        Host.tap(Host.screen(popup), 1, 1);
        assertTrue(popup.isFinishing());

        popup = Host.openWidget(widgets[0], 2);
        assertFalse(popup.isFinishing());
        Host.back(popup);
        assertTrue(popup.isFinishing());

        // "red" cannot be read as the colour number, so loading fails and the popup finishes with
        // a toast.
        Host.write("0.ay", "Work\nred\n2\n");
        popup = Host.openWidget(widgets[0], 2);
        assertTrue(popup.isFinishing());
        assertEquals("Error Loading Data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void widgetRules() throws Exception {
        Host.write("setting.ay", "false\nfalse\nfalse\n");
        Host.write("0.ay", "Work\n1\n5\n" + "Gone\n\napp.gone\napp.gone.Main\n".repeat(5));
        int[] widgets = Host.placeWidgets(1);
        Host.updateWidgets(widgets);

        View widget = Host.widget(widgets[0]);
        // With every setting false, the counter and the name are hidden.
        assertFalse(visible(widget, R.id.counter));
        assertFalse(visible(widget, R.id.name));
        // An app that is gone shows icon_default, the grey placeholder.
        android.graphics.Bitmap icon = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.icon1)).getDrawable()).getBitmap();
        // The centre pixel is checked, which needs the native graphics mode.
        assertEquals(Color.rgb(128, 128, 128), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));

        // The same view object is checked again after the update, so the new settings are applied
        // to it in place.
        Host.write("setting.ay", "true\ntrue\nfalse\n");
        Host.updateWidgets(widgets);
        assertTrue(visible(widget, R.id.counter));
        assertTrue(visible(widget, R.id.name));
    }
}
