/*
 * Holds one bookmark title split across two lines and the marker component carrying its URL.
 */
package com.mivolio.AppFolderAdvance;

import android.content.ComponentName;

public class ListBookmark
{
    public String name1;
    public String name2;
    public ComponentName componentName;

    public ListBookmark(CharSequence _name, ComponentName _componentName)
    {
        String nameString = _name.toString().replace("\n", " ");

        if (nameString.length() > 10)
        {
            // A space at index 0 or 1 is ignored: A longer name splits after 10 characters into A
            // longer n and ame.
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
                // Only the second line is capped, to 7 characters plus an ellipsis.
                name2 = name2.substring(0, 7) + "...";
            }
        }
        else
        {
            name1 = nameString;
            name2 = "";
        }

        componentName = _componentName;
    }
}
