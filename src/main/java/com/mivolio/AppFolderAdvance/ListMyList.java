/*
 * Wraps a folder entry with the intent that opens it, chosen by the marker package name of its
 * component.
 */
package com.mivolio.AppFolderAdvance;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

public class ListMyList
{
    public Intent intent;
    public ComponentName componentName;
    public String name1;
    public String name2;

    public ListMyList(String _name1, String _name2, ComponentName _componentName)
    {
        name1 = _name1;
        name2 = _name2;
        componentName = _componentName;
        if (componentName.getPackageName().equals("myBookmarks"))
        {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(componentName.getClassName()));
        }
        else if (componentName.getPackageName().equals("myContacts"))
        {
            // Contact entries view the contact's URI, e.g. ID 42 gives the contacts content URI
            // followed by /42.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ContactsContract.Contacts.CONTENT_URI + "/" + componentName.getClassName()));
        }
        else
        {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(componentName);
            // NEW_TASK starts the activity in its own task, and RESET_TASK_IF_NEEDED brings an
            // existing task forward in its proper state, as a launcher does.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
    }
}
