/*
 * Tests the three pickers that folder setup opens (installed apps, bookmarks, contacts) plus the
 * licence check and the entry cap. open() taps folder tile 0 and a picker button, then waits,
 * because each list loads off the main thread. The tests check the sort order of the drawn labels,
 * how taps add or remove entries, how selected and unselected tiles are painted, and what two
 * Backs write to 0.ay. Bookmarks and contacts come from the stores that Host.seedStores registers.
 */
package com.mivolio.AppFolderAdvance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.RectF;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupListsTest {

    /**
     * The picker lists apps by label rather than by install order, so a tile index has to be
     * looked up by component; an app that is absent fails the test.
     */
    private static int indexOf(List<ListApp> apps, ComponentName component) {
        for (int i = 0; i < apps.size(); i++) if (apps.get(i).componentName.equals(component)) return i;
        throw new AssertionError(component + " not listed");
    }

    private static void open(Main main, String button, Class<?> screen) throws InterruptedException {
        Host.tap(main, "folderR", 0);
        Host.tap(main, button);
        Host.waitFor(() -> screen.isInstance(Host.screen(main)));
    }

    @Test
    public void appsAreListedByLabelAndTheSelectionIsSaved() throws Exception {
        ComponentName music = Host.installApp("Music", Color.RED);
        ComponentName camera = Host.installApp("Camera", Color.GREEN);
        ComponentName books = Host.installApp("Books", Color.BLUE);
        ComponentName dialer = Host.installApp("Dialer", Color.YELLOW);
        ComponentName clock = Host.installApp("Clock", Color.CYAN);
        Host.writeFolder(0, "Work", 1, music, camera, books, dialer);
        Main main = Host.launch();

        open(main, "addAppR", MainSetupApp.class);
        // While the list loads, a progress AlertDialog with this message is shown; it is still the
        // latest dialog once loading ends.
        assertEquals("Loading Installed Applications...", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        List<ListApp> apps = main.mInstalledApp.listApp;
        List<String> drawn = new Host.Drawn(Host.screen(main)).texts;
        // A header, "App" and "Folder ...", is drawn first, then the labels in alphabetical order,
        // although they were installed Music, Camera, Books, Dialer, Clock.
        assertEquals(Arrays.asList("App", "Folder ...", "Books", "Camera", "Clock", "Dialer", "Music"), drawn);

        // The folder starts as music, camera, books, dialer. Tapping a listed entry removes it and
        // tapping an unlisted one adds it, so these four taps leave music and clock.
        Host.tap(main, "appR", indexOf(apps, camera));
        Host.tap(main, "appR", indexOf(apps, books));
        Host.tap(main, "appR", indexOf(apps, dialer));
        Host.tap(main, "appR", indexOf(apps, clock));
        Host.Drawn screen = new Host.Drawn(Host.screen(main));
        RectF[] tiles = Host.field(Host.screen(main), "appR");
        // Each tile's round rect is followed by a second one whose paint shows its state:
        // fillOrangeP for the kept music and clock, strokeW2P for the removed camera.
        for (ComponentName app : new ComponentName[] {music, clock, camera}) {
            int at = screen.rects.indexOf(tiles[indexOf(apps, app)]);
            assertSame(app == camera ? main.mPaint.strokeW2P : main.mPaint.fillOrangeP, screen.rectPaints.get(at + 1));
        }

        // The first Back returns from the picker to MainSetup, and the second saves the folder and
        // returns to MainMain.
        Host.back(main);
        assertTrue(Host.screen(main) instanceof MainSetup);
        Host.back(main);
        // Kept entries stay in order and clock is added at the end. music keeps the lowercase name
        // that writeFolder wrote, while Clock gets its label.
        assertEquals("Work\n1\n2\nmusic\n\napp.music\napp.music.Main\nClock\n\napp.clock\napp.clock.Main\n", Host.read("0.ay"));
        RectF[][] icons = Host.field(main.mMain, "folderIconR");
        // Slots 0 and 3 of folder 0 bound its preview, and two icons are drawn there for the two
        // entries.
        RectF tile = new RectF(icons[0][0]);
        tile.union(icons[0][3]);
        assertEquals(2, new Host.Drawn(Host.screen(main)).bitmapsIn(tile));
    }

    @Test
    public void bookmarksAreListedByTitleAndSavedWithTheirUrl() throws Exception {
        // The third field is the bookmark flag: "History", flagged 0, is left out of the list, and
        // the other two are sorted by title.
        Host.seedStores(new String[][] {{"Zeta news", "https://zeta.example/", "1"}, {"History", "https://old.example/", "0"},
                {"Alpha blog", "https://alpha.example/", "1"}});
        Main main = Host.launch();

        open(main, "addBookmarkR", MainSetupBookmark.class);
        assertEquals(Arrays.asList("Alpha blog", "Zeta news"), new Host.Drawn(Host.screen(main)).texts);
        Host.tap(main, "appR", 0);
        Host.back(main);
        Host.back(main);
        // Folder 0 had no file, so it keeps the defaults "#1" and colour 1. The bookmark entry is
        // title, empty line, "myBookmarks", then its URL.
        assertEquals("#1\n1\n1\nAlpha blog\n\nmyBookmarks\nhttps://alpha.example/\n", Host.read("0.ay"));
    }

    @Test
    public void contactsAreListedByNameAndSavedWithTheirId() throws Exception {
        Host.seedStores(new String[0][], "Zoe", "Christopher Robin Milne", "A Bartholomew", "Maximiliano");
        Main main = Host.launch();

        open(main, "addContactR", MainSetupContact.class);
        // Over 10 characters, a name splits at its first space past index 1, else after 10
        // characters; a second line over 10 is cut to 7 and "...".
        assertEquals(Arrays.asList("A Bartholo", "mew", "Christopher", "Robin M...", "Maximilian", "o", "Zoe"),
                new Host.Drawn(Host.screen(main)).texts);
        // Index 1 in the sorted list is "Christopher Robin Milne".
        Host.tap(main, "appR", 1);
        Host.back(main);
        Host.back(main);
        // The entry saves both drawn lines, the tag "myContacts" and the expected id 2, which
        // matches the second contact seeded.
        assertEquals("#1\n1\n1\nChristopher\nRobin M...\nmyContacts\n2\n", Host.read("0.ay"));
    }

    @Test
    public void thePaidBuildIsRefusedByTheLicenceServer() throws Exception {
        Host.installApp("Music", Color.RED);
        // This cache file shows whether the refusal clears the cache directory.
        File cached = new File(Host.context().getCacheDir(), "cached");
        assertTrue(cached.createNewFile());
        Main main = Host.launch();
        // fullVersion is set after launch, so the licence check runs when the app picker is
        // requested.
        main.fullVersion = true;

        Host.tap(main, "folderR", 0);
        Host.tap(main, "addAppR");
        // The sleep gives background work time to post its result before idle handles it.
        Thread.sleep(100);
        Host.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This application is not licensed."));
        // After the refusal the cache file is gone, the "Checking License..." dialog is closed,
        // the user stays on MainSetup and no app list is loaded.
        assertFalse(cached.exists());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Checking License...", shadowOf((AlertDialog) dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
        assertTrue(Host.screen(main) instanceof MainSetup);
        assertNull(main.mInstalledApp.listApp);
    }

    @Test
    public void aFolderHoldsTwentyEntries() throws Exception {
        ComponentName[] apps = Host.installApps(21);
        Host.writeFolder(0, "Full", 1, Arrays.copyOf(apps, 20));
        Main main = Host.launch();
        open(main, "addAppR", MainSetupApp.class);
        List<ListApp> listed = main.mInstalledApp.listApp;

        // A folder already holding 20 entries refuses a 21st with a toast, and the list keeps 20.
        Host.tap(main, "appR", indexOf(listed, apps[20]));
        assertEquals("This folder is full", ShadowToast.getTextOfLatestToast());
        assertEquals(20, main.listMyList.size());

        // Removing apps[0] frees a place, so apps[20] is then appended as the last entry, at index
        // 19.
        Host.tap(main, "appR", indexOf(listed, apps[0]));
        Host.tap(main, "appR", indexOf(listed, apps[20]));
        assertEquals(20, main.listMyList.size());
        assertEquals(apps[20], main.listMyList.get(19).componentName);
    }
}
