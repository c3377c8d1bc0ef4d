/*
 * Tests Main as the user meets it: each test writes folder files and installs apps through Host,
 * launches Main as the launcher would, then taps the rects that the current screen keeps by name.
 * They check what that screen draws (through Host.Drawn), which files Back or Clear writes, and
 * which toasts, dialogs and intents appear. The current screen is told apart by the type of the
 * first child of the content view: MainMain, MainCustomize, MainSetup or MainSetupApp. Back on a
 * sub-screen saves and returns to MainMain, and Back on MainMain updates the widgets and finishes.
 */
package com.mivolio.AppFolderAdvance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void launcherShowsTheConfigurationScreen() throws Exception {
        // Folder file 1 is the second tile, labelled #2, because writeFolder's folder number
        // counts from 0 while the tile labels count from #1; it is written with colour 4 and five
        // apps.
        Host.writeFolder(1, "Games", 4, Host.installApps(5));
        Main main = Host.launch();

        Host.Drawn screen = new Host.Drawn(Host.screen(main));
        assertTrue(screen.texts.contains("This is a 'WIDGET'"));
        assertTrue(screen.texts.contains("CUSTOMIZE"));
        assertTrue(screen.texts.contains("ver 1.0"));
        assertTrue(screen.texts.contains("free"));
        assertTrue(screen.texts.contains("Games"));
        assertTrue(screen.texts.contains("5"));
        // There are 24 tiles. The filled tile shows its name "Games" instead of "#2", and every
        // other tile keeps its number label.
        for (int i = 1; i <= 24; i++) if (i != 2) assertTrue(screen.texts.contains("#" + i));
        // The 23 empty tiles draw the colour-1 folder bitmap, and the one filled tile draws
        // icon4B, the bitmap for the colour 4 written into its file.
        assertEquals(23, screen.count(main.mBitmap.icon1B));
        assertEquals(1, screen.count(main.mBitmap.icon4B));
        // Only the non-empty folder draws a counter badge, with the text "5".
        assertEquals(1, screen.count(main.mBitmap.appCounterB));
        // folderIconR[f] holds the icon slots of folder f. The union of folder 1's slots bounds
        // its preview, and with five apps exactly four bitmaps fall inside it.
        RectF[][] icons = Host.field(main.mMain, "folderIconR");
        assertEquals(4, screen.bitmapsIn(union(icons[1])));
    }

    @Test
    public void customizeFlipsTheSettingsAndBackSavesThem() throws Exception {
        Host.writeFolder(0, "Work", 2, Host.installApps(5));
        Main main = Host.launch();

        // The customize rect switches the content's first child to a MainCustomize view, and the
        // next taps hit that screen's rects.
        Host.tap(main, "customizeR");
        assertTrue(Host.screen(main) instanceof MainCustomize);
        Host.tap(main, "appCounterOffR");
        Host.tap(main, "folderNameOnR");
        Host.tap(main, "animationOffR");
        // The preview redraws at once: with these taps it shows no counter badge and no "Name"
        // sample text.
        Host.Drawn preview = new Host.Drawn(Host.screen(main));
        assertEquals(0, preview.count(main.mBitmap.appCounterB));
        assertFalse(preview.texts.contains("Name"));

        // Back writes setting.ay as three newline-terminated booleans and returns to MainMain,
        // which uses the new settings right away, so the badge and the folder name "Work" are
        // gone.
        Host.back(main);
        assertEquals("false\nfalse\ntrue\n", Host.read("setting.ay"));
        assertTrue(Host.screen(main) instanceof MainMain);
        Host.Drawn screen = new Host.Drawn(Host.screen(main));
        assertEquals(0, screen.count(main.mBitmap.appCounterB));
        assertFalse(screen.texts.contains("Work"));
    }

    @Test
    public void rateMeAndTellAFriendStartTheirIntents() {
        Main main = Host.launch();
        // The rate and share rects belong to the customize screen, so it has to be opened first.
        Host.tap(main, "customizeR");

        Host.tap(main, "rateR");
        // getNextStartedActivity takes started intents in order, so the second call below returns
        // the chooser and not the rate intent again.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.mivolio.AppFolderAdvance", rate.getDataString());

        Host.tap(main, "shareR");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser carries the real ACTION_SEND intent as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi, try 'App Folder Advance'."));
    }

    @Test
    public void folderSetupChangesColourAndNameAndBackSaves() throws Exception {
        ComponentName app = Host.installApp("Mail", Color.BLUE);
        Host.writeFolder(0, "Work", 1, app);
        Main main = Host.launch();

        // Tapping a filled tile opens MainSetup for that folder.
        Host.tap(main, "folderR", 0);
        assertTrue(Host.screen(main) instanceof MainSetup);
        // One colour tap moves the colour from 1 to 2; the colour cycling is traced in setupRules.
        Host.tap(main, "folderColorR");
        rename(main, "Office");
        assertTrue(new Host.Drawn(Host.screen(main)).texts.contains("Office"));

        Host.back(main);
        // The saved file holds name, colour, entry count, then four lines for each entry: first
        // name line, empty second line, package, class. "mail" comes from writeFolder, which
        // writes the package without its "app." prefix.
        assertEquals("Office\n2\n1\nmail\n\napp.mail\napp.mail.Main\n", Host.read("0.ay"));
        Host.Drawn screen = new Host.Drawn(Host.screen(main));
        assertTrue(screen.texts.contains("Office"));
        // The tile now draws icon2B, the bitmap for the new colour 2.
        assertEquals(1, screen.count(main.mBitmap.icon2B));
    }

    @Test
    public void setupRules() throws Exception {
        Host.writeFolder(0, "Work", 1, Host.installApp("Mail", Color.BLUE));
        Main main = Host.launch();

        // An empty tile opens the first empty folder before it: tile #3 opens #2.
        Host.tap(main, "folderR", 2);
        assertTrue(new Host.Drawn(Host.screen(main)).texts.contains("#2"));

        // The name is cut to 10 characters, then trimmed.
        rename(main, "  Long name here");
        assertEquals("Long nam", main.mMain.folderName[1]);

        // The colour cycles 1 to 9 and back to 1.
        for (int colour = 2; colour <= 9; colour++) {
            Host.tap(main, "folderColorR");
            assertEquals(colour, main.mMain.folderColor[1]);
        }
        Host.tap(main, "folderColorR");
        assertEquals(1, main.mMain.folderColor[1]);

        // A folder file that can't be written is reported, and the setup stays open to try again.
        new File(Host.context().getFilesDir(), "1.ay").mkdir();
        Host.back(main);
        // The failed save leaves the user on MainSetup, so Back can be pressed again once the file
        // can be written.
        assertEquals("Error Saving Data", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.screen(main) instanceof MainSetup);
    }

    @Test
    public void freeVersionOffersThePro() throws Exception {
        ComponentName app = Host.installApp("Mail", Color.BLUE);
        // Folders 0, 1 and 2 are filled, so index 3 (#4) is the first empty tile.
        for (int i = 0; i < 3; i++) Host.writeFolder(i, "F" + i, 1, app);
        Main main = Host.launch();

        // In the free build this tap opens a dialog instead of the setup screen, and MainMain
        // stays current behind it.
        Host.tap(main, "folderR", 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("More Folders are Available in Pro Version.", shadowOf(dialog).getMessage().toString());
        assertTrue(Host.screen(main) instanceof MainMain);
        // The positive button opens the Pro build's market page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("market://details?id=com.mivolio.AppFolderAdvancePro", shadowOf(main).getNextStartedActivity().getDataString());

        Host.tap(main, "folderR", 3);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses the dialog; no setup screen opens.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        assertTrue(Host.screen(main) instanceof MainMain);
    }

    @Test
    public void tappingTwoSlotsSwapsThem() throws Exception {
        ComponentName a = Host.installApp("Alpha", Color.RED);
        ComponentName b = Host.installApp("Beta", Color.GREEN);
        ComponentName c = Host.installApp("Gamma", Color.BLUE);
        Host.writeFolder(0, "Work", 1, a, b, c);
        Main main = Host.launch();

        Host.tap(main, "folderR", 0);
        // Tapping slot 0 and then slot 2 swaps those two entries, so the saved order becomes
        // gamma, beta, alpha while beta keeps its middle place.
        Host.tap(main, "appR", 0);
        Host.tap(main, "appR", 2);
        Host.back(main);
        assertEquals("Work\n1\n3\ngamma\n\napp.gamma\napp.gamma.Main\nbeta\n\napp.beta\napp.beta.Main\nalpha\n\napp.alpha\napp.alpha.Main\n",
                Host.read("0.ay"));
    }

    @Test
    public void clearResetsTheFolder() throws Exception {
        Host.writeFolder(0, "Work", 5, Host.installApp("Alpha", Color.RED), Host.installApp("Beta", Color.GREEN));
        Main main = Host.launch();

        Host.tap(main, "folderR", 0);
        // Clear resets folder 0 to name "#1", colour 1 and no entries. It saves at once, without
        // Back, shows "Saved" and returns to MainMain.
        Host.tap(main, "deleteR");
        assertEquals("#1\n1\n0\n", Host.read("0.ay"));
        assertTrue(Host.screen(main) instanceof MainMain);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        RectF[][] icons = Host.field(main.mMain, "folderIconR");
        // With the folder cleared, no bitmap is drawn inside folder 0's preview area.
        assertEquals(0, new Host.Drawn(Host.screen(main)).bitmapsIn(union(icons[0])));
    }

    @Test
    public void backOnTheMainScreenUpdatesTheWidgetsAndLeaves() throws Exception {
        // placeWidgets binds the widget without sending an update, so the name "Work" below can
        // only come from the update that Back on MainMain triggers.
        int[] widgets = Host.placeWidgets(1);
        Host.writeFolder(0, "Work", 1, Host.installApp("Alpha", Color.RED));
        Main main = Host.launch();

        Host.back(main);
        assertEquals("Updating...", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertEquals("Work", ((TextView) Host.widget(widgets[0]).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void everyScreenHasTheAdBannerAtTheBottom() throws Exception {
        Host.writeFolder(0, "Work", 1, Host.installApp("Alpha", Color.RED));
        Main main = Host.launch();
        assertBanner(main);
        Host.tap(main, "customizeR");
        assertBanner(main);
        // Back leaves the customize screen so that the folder tiles on MainMain can be tapped.
        Host.back(main);
        Host.tap(main, "folderR", 0);
        assertBanner(main);
        Host.tap(main, "addAppR");
        // The app list is loaded off the main thread, so the test waits until the picker screen
        // replaces the setup screen.
        Host.waitFor(() -> Host.screen(main) instanceof MainSetupApp);
        assertBanner(main);
    }

    /**
     * The content view must hold exactly two children, the current screen and an AdView. After
     * idle lets layout run, the banner's bottom equals the content's height, so it sits flush with
     * the bottom edge.
     */
    private static void assertBanner(Main main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        View banner = content.getChildAt(1);
        assertTrue(banner instanceof AdView);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        Host.idle();
        assertEquals(content.getHeight(), banner.getBottom());
    }

    /**
     * Opens the rename dialog from the current setup screen, types into its EditText and confirms;
     * idle then runs the work that the click posts.
     */
    private static void rename(Main main, String name) {
        Host.tap(main, "folderNameR");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /**
     * Bounding box of all the rects; starting from rects[0] makes an empty array throw instead of
     * returning an empty rect.
     */
    private static RectF union(RectF[] rects) {
        RectF all = new RectF(rects[0]);
        for (RectF r : rects) all.union(r);
        return all;
    }
}
