/*
 * Decodes a fixed set of drawable resources once and keeps them as square bitmaps sized through
 * Main.ms: 100 reference units for the icons and 40 for the counter badge, so 150 and 60 pixels at
 * scale 1.5. Main builds it after computing the scale, and the public fields are read directly.
 */
package com.mivolio.AppFolderAdvance;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class MainBitmap
{
    public Bitmap icon1B, icon2B, icon3B, icon4B, icon5B, icon6B, icon7B, icon8B, icon9B, defaultB, internetB, phoneB, marketB, mapB, appCounterB;

    public MainBitmap(Main mainApp, Context context)
    {
        Resources resources = context.getResources();
        int size = mainApp.ms(100);

        // Each resource must be a BitmapDrawable or the cast throws and construction fails.
        icon1B = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.icon1), size);
        icon2B = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.icon2), size);
        icon3B = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.icon3), size);
        icon4B = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.icon4), size);
        icon5B = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.icon5), size);
        icon6B = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.icon6), size);
        icon7B = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.icon7), size);
        icon8B = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.icon8), size);
        icon9B = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.icon9), size);
        defaultB = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.icon_default), size);
        internetB = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.icon_internet), size);
        phoneB = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.icon_phone), size);
        marketB = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.icon_market), size);
        mapB = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.icon_map), size);
        appCounterB = scaleBitmap((BitmapDrawable)resources.getDrawable(R.drawable.app_counter), mainApp.ms(40));
    }

    /**
     * Stretches to size by size with filtering, ignoring the source aspect ratio.
     */
    private Bitmap scaleBitmap(BitmapDrawable drawable, int size)
    {
        return Bitmap.createScaledBitmap(drawable.getBitmap(), size, size, true);
    }
}
