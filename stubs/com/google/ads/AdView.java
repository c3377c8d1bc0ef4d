// Stand-in for the ad library's AdView (an outside ad service that cannot be had here): a plain
// grey box of the requested size that marks where the banner goes. It loads and shows no ad.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private final AdSize adSize;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adSize = adSize;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }
}
