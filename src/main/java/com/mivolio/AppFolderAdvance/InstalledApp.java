/*
 * Gathers launchable activities, saved browser bookmarks and contacts into three public lists on a
 * background thread, then shows the matching setup screen in Main. loadInstalled stores the target
 * folder and screen type. On the first call it starts LoadThread at once or, in the full version,
 * first sends message 1 so the handler shows a progress dialog and runs a license check. The
 * check's callback posts 2 to start loading, or clears the cache and posts 0 to close the dialog.
 * LoadThread posts 10 before loading and 11 after; on 11 the handler marks the data loaded, so
 * later calls reuse the lists and go straight to the screen switch.
 */
package com.mivolio.AppFolderAdvance;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.Toast;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstalledApp
{
    private Main mainApp;
    private Context context;

    public InstalledApp(Main _mainApp, Context _context)
    {
        mainApp = _mainApp;
        context = _context;
        // initDefaults reads context, so both assignments above must come first.
        initDefaults();
    }

    public LicenseChecker licenseChecker;
    private LicenseCheckerCallback licenseCheckerCallback;
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private ProgressDialog dialog;
    private Message msg;
    /**
     * Filled by LoadThread and read once message 11 arrives; each list is null until the first
     * load builds it.
     */
    public ArrayList<ListApp> listApp;
    public ArrayList<ListBookmark> listBookmark;
    public ArrayList<ListContact> listContact;
    private PackageManager packageManager;
    private boolean isLicenseChecked = false;
    private boolean isInstalledLoaded = false;
    /**
     * Target folder and screen type of the latest loadInstalled call; message 11 reads them to
     * pick the setup view.
     */
    private int selectedFolder = 0;
    private int type = 0;

    private void initDefaults()
    {
        licenseCheckerCallback = new MyLicenseCheckerCallback();
        licenseChecker = new LicenseChecker(context, new ServerManagedPolicy(context, new AESObfuscator(SALT, context.getPackageName(), Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))), BASE64_PUBLIC_KEY);

        dialog = new ProgressDialog(context);
        // Not cancelable, so it stays up until message 0, 2 or 11 dismisses it.
        dialog.setCancelable(false);

        packageManager = context.getPackageManager();
    }

    /**
     * Deletes every file under dir and recurses into subdirectories, but leaves the directories
     * themselves; null means the app's cache directory. If listFiles returns null, reading its
     * length throws and the catch ends that level quietly.
     */
    private void clearApplicationCache(File dir)
    {
        if (dir == null)
        {
            dir = context.getCacheDir();
        }
        if (dir != null)
        {
            final File[] files = dir.listFiles();
            try
            {
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i].isDirectory())
                    {
                        clearApplicationCache(files[i]);
                    }
                    else
                    {
                        files[i].delete();
                    }
                }
            }
            catch(final Exception e) {}
        }
    }

    /**
     * Builds all three lists off the main thread and reports back through the handler, since the
     * dialog and views are touched only there. Bookmark and contact failures are caught, leaving
     * that list empty while message 11 is still sent.
     */
    class LoadThread extends Thread
    {
        public void run()
        {
            msg = handler.obtainMessage();
            msg.what = 10;
            handler.sendMessage(msg);

            // INSTALLED APPLICATION
            Intent mainIntent = new Intent("android.intent.action.MAIN");
            mainIntent.addCategory("android.intent.category.LAUNCHER");
            // MAIN plus LAUNCHER matches each activity shown in the launcher, so one package can
            // yield several entries; the sort orders them by visible label.
            List<ResolveInfo> installedAppList = packageManager.queryIntentActivities(mainIntent, 0);
            Collections.sort(installedAppList, new ResolveInfo.DisplayNameComparator(packageManager));

            if (installedAppList != null)
            {
                int count = installedAppList.size();
                if (listApp == null)
                {
                    listApp = new ArrayList<ListApp>(count);
                }
                listApp.clear();

                ComponentName componentName;
                ResolveInfo resolveInfo;
                for (int i = 0; i < count; i++)
                {
                    resolveInfo = installedAppList.get(i);
                    componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                    // Icons are scaled to 100 reference units, e.g. 150 pixels at a scale of 1.5.
                    listApp.add(new ListApp(resolveInfo.loadLabel(packageManager), resolveInfo.activityInfo.loadIcon(packageManager), mainApp.ms(100), componentName));
                }
            }

            // BOOKMARK
            listBookmark = new ArrayList<ListBookmark>();
            try
            {
                // The bookmarks URI also returns history rows; the bookmark=1 filter keeps saved
                // bookmarks only, sorted by title.
                Cursor managedCursor = context.getContentResolver().query(Browser.BOOKMARKS_URI, new String[] { Browser.BookmarkColumns.TITLE, Browser.BookmarkColumns.URL }, "bookmark=1", null, Browser.BookmarkColumns.TITLE);
                if (managedCursor.moveToFirst() && managedCursor.getCount() > 0)
                {
                    String name;
                    String stringURL;
                    ComponentName bComponentName;
                    do
                    {
                        name = managedCursor.getString(managedCursor.getColumnIndex(Browser.BookmarkColumns.TITLE));
                        stringURL = managedCursor.getString(managedCursor.getColumnIndex(Browser.BookmarkColumns.URL));                
                        // The marker package name tags the entry as a bookmark and carries the URL
                        // as the class name; ListMyList checks this marker to build a VIEW intent
                        // instead of a launch intent.
                        bComponentName = new ComponentName("myBookmarks", stringURL);
                        // A row without a title has no label to show and is skipped.
                        if (name != null) listBookmark.add(new ListBookmark(name, bComponentName));
                    }
                    while (managedCursor.moveToNext());
                }
                managedCursor.close();
            }
            catch (Exception e){}

            // CONTACT
            listContact = new ArrayList<ListContact>();
            try
            {
                Cursor managedCursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME);
                if (managedCursor.moveToFirst() && managedCursor.getCount() > 0)
                {
                    String name;
                    String stringURL;
                    ComponentName bComponentName;
                    do
                    {
                        stringURL = managedCursor.getString(managedCursor.getColumnIndex(ContactsContract.Contacts._ID));
                        name = managedCursor.getString(managedCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));                
                        // As with bookmarks, the contact's _ID travels as the class name under a
                        // marker package.
                        bComponentName = new ComponentName("myContacts", stringURL);
                        // A contact without a display name is skipped.
                        if (name != null) listContact.add(new ListContact(name, bComponentName));
                    }
                    while (managedCursor.moveToNext());
                }
                managedCursor.close();
            }
            catch (Exception e){}

            msg = handler.obtainMessage();
            msg.what = 11;
            handler.sendMessage(msg);
        }
    };

    /**
     * Called from Main; type 3, 4 or 5 selects the app, bookmark or contact setup screen shown
     * after loading.
     */
    public void loadInstalled(int _selectedFolder, int _type)
    {
        selectedFolder = _selectedFolder;
        type = _type;

        // Lists from the first completed load are reused; later calls go straight to the view
        // switch.
        if (isInstalledLoaded)
        {
            msg = handler.obtainMessage();
            msg.what = 11;
            handler.sendMessage(msg);
        }
        else
        {
            // The full version must pass a license check before its first load; message 1 starts
            // it and message 2 continues the load.
            if (mainApp.fullVersion)
            {
                if (!isLicenseChecked)
                {
                    msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
                else
                {
                    new LoadThread().start();
                }
            }
            else
            {
                new LoadThread().start();
            }
        }
    }

    /**
     * Created while Main builds its views in onCreate, so messages run on the main thread. Codes:
     * 0 close after a refused check, 1 start the check, 2 licensed, 10 loading started, 11 loading
     * done.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                {
                    // The dialog may not be showing; any error from dismissing it is ignored.
                    try {dialog.dismiss();} catch (Exception e){}
                    break;
                }
                case 1:
                {
                    dialog.setMessage("Checking License...");
                    dialog.show();
                    // Asynchronous: the result arrives later through one of the callback's three
                    // methods.
                    licenseChecker.checkAccess(licenseCheckerCallback);
                    break;
                }
                case 2:
                {
                    try
                    {
                        dialog.dismiss();
                        isLicenseChecked = true;
                        new LoadThread().start();
                    }
                    catch (Exception e){}
                    break;
                }
                case 10:
                {
                    dialog.setMessage("Loading Installed Applications...");
                    dialog.show();
                    break;
                }
                case 11:
                {
                    try
                    {
                        dialog.dismiss();
                        isInstalledLoaded = true;
                        // Example: loadInstalled(2, 4) ends here with setSetupBookmarkView(2); any
                        // other type only closes the dialog.
                        switch (type)
                        {
                            case 3:
                            {
                                mainApp.setSetupAppView(selectedFolder);
                                break;
                            }
                            case 4:
                            {
                                mainApp.setSetupBookmarkView(selectedFolder);
                                break;
                            }
                            case 5:
                            {
                                mainApp.setSetupContactView(selectedFolder);
                                break;
                            }
                        }
                    }
                    catch (IllegalArgumentException e) {}
                    break;
                }
            }
        }
    };

    private class MyLicenseCheckerCallback implements LicenseCheckerCallback
    {
        public void allow()
        {
            Toast.makeText(context, "License Checked", Toast.LENGTH_SHORT).show();
            msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }

        public void applicationError(ApplicationErrorCode errorCode)
        {
            Toast.makeText(context, "This application is not licensed.\nPlease purchase it from Android Market.\n(or check the network status)", Toast.LENGTH_LONG).show();
            // On failure the cache is wiped and only the dialog closes; isLicenseChecked stays
            // false, so the next call checks again.
            clearApplicationCache(null);
            msg = handler.obtainMessage();
            msg.what = 0;
            handler.sendMessage(msg);
        }

        public void dontAllow()
        {
            Toast.makeText(context, "This application is not licensed.\nPlease purchase it from Android Market.\n(or check the network status)", Toast.LENGTH_LONG).show();
            clearApplicationCache(null);
            msg = handler.obtainMessage();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }
}
