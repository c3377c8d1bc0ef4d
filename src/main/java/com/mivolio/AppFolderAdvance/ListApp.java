/*
 * Holds one launcher entry as two short label lines, a scaled icon and the component that launches
 * it.
 */
package com.mivolio.AppFolderAdvance;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ListApp
{
    public String name1;
    public String name2;
    public Bitmap icon;
    public ComponentName componentName;

    public ListApp(CharSequence _name, Drawable _icon, int _iconSize, ComponentName _componentName)
    {
        String nameString = _name.toString().replace("\n", " ");

        // Labels over 10 characters split at the first space if it lies past index 1, else after
        // 10 characters; e.g. Google Maps Navigation gives Google and, after the cap below, Maps
        // Na...
        if (nameString.length() > 10)
        {
            if (nameString.indexOf(" ") > 1)
            {
                name1 = nameString.substring(0, nameString.indexOf(" "));
                name2 = nameString.substring(name1.length() + 1, nameString.length());
            }
            else
            {
                name1 = nameString.substring(0, 10);
                name2 = nameString.substring(name1.length(), nameString.length());
            }
            if (name2.length() > 10)
            {
                name2 = name2.substring(0, 7) + "...";
            }
        }
        else
        {
            name1 = nameString;
            name2 = "";
        }

        try
        {
            // An icon that is not a BitmapDrawable fails the cast and leaves icon null.
            icon = Bitmap.createScaledBitmap(((BitmapDrawable)_icon).getBitmap(), _iconSize, _iconSize, true);
        }
        catch (Exception e){icon = null;}

        componentName = _componentName;
    }
}
