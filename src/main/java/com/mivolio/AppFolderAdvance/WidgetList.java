/*
 * Holds one folder entry: two label lines, the stored component, the intent that opens it, and its
 * icon scaled to the given size.
 */
package com.mivolio.AppFolderAdvance;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;

public class WidgetList {
	public String name1, name2;
	public Bitmap icon;
	public Intent intent;
	public ComponentName componentName;

	public WidgetList(String _name1, String _name2, ComponentName _componentName, Bitmap _icon, int _iconSize) {
		name1 = _name1;
		name2 = _name2;
		componentName = _componentName;

		// For bookmarks the class name is the URL to view; for contacts it is added to the
		// contacts content URI as a path segment.
		if(componentName.getPackageName().equals("myBookmarks")) intent = new Intent(Intent.ACTION_VIEW, Uri.parse(componentName.getClassName()));
		else if(componentName.getPackageName().equals("myContacts")) intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ContactsContract.Contacts.CONTENT_URI + "/" + componentName.getClassName()));
		else {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(componentName);
			// Launches the app in a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}

		try {
			icon = Bitmap.createScaledBitmap(_icon, _iconSize, _iconSize, true);
		} catch(Exception e) { icon = null; }
	}
}
