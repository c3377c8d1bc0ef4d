/*
 * Runs the app as one activity that detects the full version from its package name and derives a
 * scale factor from the screen size against a 480 by 800 reference. It builds every screen once
 * and swaps them in as the content view with an ad banner on top. currentView records the visible
 * screen so Back can save that screen's data, or on the main screen broadcast an update and
 * finish. The app, bookmark and contact setup screens are reached through loadInstalled, which
 * lets InstalledApp load its lists and call the matching setSetup method.
 */
package com.mivolio.AppFolderAdvance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;

public class Main extends Activity
{
    public InstalledApp mInstalledApp;
    private AdView adView;
    private FrameLayout.LayoutParams adLayout;
    public int dw;
    public int dh;
    private double scale;
    public MainMain mMain;
    private MainCustomize mCustomize;
    private MainSetup mSetup;
    private MainSetupApp mSetupApp;
    private MainSetupBookmark mSetupBookmark;
    private MainSetupContact mSetupContact;
    public MainPaint mPaint;
    public MainBitmap mBitmap;
    public boolean fullVersion = false;
    public ArrayList<ListMyList> listMyList;
    public String ver1 = "0.0";
    public String ver2 = "free";
    private int currentView = 0; //0-Main,1-Customize,2-Setup,3-SetupApp,4-SetupBookmark,5-SetupContact

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getVersion();
        // Must run before initViews: MainBitmap sizes its icons with ms, which returns zero until
        // scale is set.
        getScreenSize();
        initViews();
        setMainView();
    }

    private void getVersion()
    {
        // A package name ending in Pro marks the full version, which needs a license check before
        // loading.
        if (getPackageName().substring(getPackageName().length() - 3, getPackageName().length()).equals("Pro"))
        {
            fullVersion = true;
            ver2 = "pro";
        }

        try
        {
            // On failure ver1 keeps its default of 0.0.
            ver1 = "ver " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (Exception e) {}
    }

    private void getScreenSize()
    {
        Display currentDisplay = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        dw = currentDisplay.getWidth();
        dh = currentDisplay.getHeight();
        // Takes the smaller of the two ratios so scaled content fits both sides, e.g. 720 by 1280
        // gives 1.5 against 1.6, so scale is 1.5.
        if ((dw / 480.0) > (dh / 800.0))
        {
            scale = dh / 800.0;
        }
        else
        {
            scale = dw / 480.0;
        }
        // Rounds to two decimals, e.g. 0.6666 becomes 0.67.
        scale = Math.round(scale * 100.0) / 100.0;
    }

    private void initViews()
    {
        // InstalledApp creates its Handler here, on the main thread, where its messages must run.
        mInstalledApp = new InstalledApp(this, this);
        listMyList = new ArrayList<ListMyList>();
        mPaint = new MainPaint(this);
        mBitmap = new MainBitmap(this, this);
        mMain = new MainMain(this, this);
        mCustomize = new MainCustomize(this, this);
        mSetup = new MainSetup(this, this);
        mSetupApp = new MainSetupApp(this, this);
        mSetupBookmark = new MainSetupBookmark(this, this);
        mSetupContact = new MainSetupContact(this, this);

        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        adView.loadAd(new AdRequest());
        adLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void setMainView()
    {
        setContentView(mMain);
        // setContentView discards the previous hierarchy, banner included, so the same banner is
        // laid over each screen again.
        addContentView(adView, adLayout);
        mMain.updateData();
        currentView = 0;
    }

    public void setCustomizeView()
    {
        setContentView(mCustomize);
        addContentView(adView, adLayout);
        mCustomize.updateData();
        currentView = 1;
    }

    public void setSetupView(int selectedFolder, boolean isFolderChanged)
    {
        setContentView(mSetup);
        addContentView(adView, adLayout);
        mSetup.updateData(selectedFolder, isFolderChanged);
        currentView = 2;
    }

    /**
     * Does not switch views itself; InstalledApp calls one of the three methods below once its
     * data is ready.
     */
    public void loadInstalled(int selectedFolder, int type)
    {
        mInstalledApp.loadInstalled(selectedFolder, type);
    }

    public void setSetupAppView(int selectedFolder)
    {
        setContentView(mSetupApp);
        addContentView(adView, adLayout);
        mSetupApp.updateData(selectedFolder);
        currentView = 3;
    }

    public void setSetupBookmarkView(int selectedFolder)
    {
        setContentView(mSetupBookmark);
        addContentView(adView, adLayout);
        mSetupBookmark.updateData(selectedFolder);
        currentView = 4;
    }

    public void setSetupContactView(int selectedFolder)
    {
        setContentView(mSetupContact);
        addContentView(adView, adLayout);
        mSetupContact.updateData(selectedFolder);
        currentView = 5;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Menu and Search return false without reaching super.
        boolean isHandled = false;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
            {
                break;
            }
            case KeyEvent.KEYCODE_BACK:
            {
                switch (currentView)
                {
                    case 0:
                    {
                        Toast.makeText(this, "Updating...", Toast.LENGTH_LONG).show();
                        sendBroadcast(new Intent("com.mivolio.UPDATE"));
                        finish();
                        break;
                    }
                    case 1:
                    {
                        mCustomize.saveSetting();
                        break;
                    }
                    case 2:
                    {
                        mSetup.saveData();
                        break;
                    }
                    case 3:
                    {
                        mSetupApp.saveData();
                        break;
                    }
                    case 4:
                    {
                        mSetupBookmark.saveData();
                        break;
                    }
                    case 5:
                    {
                        mSetupContact.saveData();
                        break;
                    }
                }
                // Back is always reported handled, so the default finish never runs.
                isHandled = true;
                break;
            }
            default:
            {
                isHandled = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return isHandled;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the license checker's connection to the licensing service.
        mInstalledApp.licenseChecker.onDestroy();
    }

    public int ms(double size)
    {
        // Converts reference units to pixels, truncating: at scale 0.67, ms(40) is 26.8, giving
        // 26.
        return (int)(scale * size);
    }
}
