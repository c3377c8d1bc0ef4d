/*
 * A home-screen widget provider that redraws every instance of itself whenever it receives a
 * broadcast. loadSetting reads three display flags from "setting.ay" and creates a fresh click
 * intent. Then, for each widget id, updateMyWidgets reads a folder file named after the widget's
 * position in the id array. It fills a RemoteViews with the folder image, up to four app icons, a
 * counter and the folder name. The click intent and the flags are shared fields, so loadSetting
 * must run before any updateMyWidgets call.
 */
package com.mivolio.AppFolderAdvance;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class WidgetMain extends AppWidgetProvider {

	/**
	 * Rebuilt by each loadSetting call and then extended by each updateMyWidgets call within the
	 * same pass, so its extras pile up across the widgets of that pass.
	 */
	private Intent clickIntent;
	/**
	 * These defaults match the fallback values loadSetting uses when the settings file cannot be
	 * read.
	 */
	private boolean isAppCounterOn = true;
	private boolean isFolderNameOn = true;
	private boolean isAnimationOn = false;
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	
	/**
	 * Every broadcast, whatever its action, redraws all instances; the superclass dispatch runs
	 * only when that redraw throws.
	 */
	public void onReceive(Context context, Intent intent) {
		try{
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// The class name is formed as the package name plus ".WidgetMain", so it matches this
			// provider only while the class sits directly in the app's package.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), context.getPackageName() + ".WidgetMain"));
			onUpdate(context, appWidgetManager, appWidgetIds);
		}catch(Exception e){
			super.onReceive(context, intent);
		}
	}

	
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		loadSetting(context);
		for (int i = 0; i < appWidgetIds.length; i++) {
			RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.icon);
			// The loop index becomes the folder number, so the widget at position 0 of the array
			// reads "0.ay", position 1 reads "1.ay", and so on.
			updateMyWidgets(context, remoteView, appWidgetIds[i], i);
			// updateMyWidgets gave the intent a data URI equal to the widget id, which makes each
			// widget's intent distinct under intent matching despite the shared request code 0.
			// FLAG_UPDATE_CURRENT then refreshes the extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        remoteView.setOnClickPendingIntent(R.id.layout, pendingIntent);   
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteView);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	private void loadSetting(Context context){
		BufferedReader buffIn = null;
		try {
			buffIn = new BufferedReader(new InputStreamReader(context.openFileInput("setting.ay")));
			// Boolean.valueOf returns true only for "true" in any case; a missing line reads as
			// null and gives false without throwing.
			isAppCounterOn = Boolean.valueOf(buffIn.readLine());
			isFolderNameOn = Boolean.valueOf(buffIn.readLine());
			isAnimationOn = Boolean.valueOf(buffIn.readLine());
			buffIn.close();
		}catch(Exception e){
			isAppCounterOn = true;
			isFolderNameOn = true;
			isAnimationOn = false;
		}finally{
			if(buffIn != null){
				try{
					buffIn.close();
				}catch(IOException e){
				}
			}
		}
		// A new intent per pass drops the per-widget extras left by the previous pass.
		clickIntent = new Intent(context, WidgetActivity.class);
		clickIntent.putExtra("isAnimationOn", isAnimationOn);
	}
	
	/**
	 * Folder file layout: name, colour (1 to 9), app count, then four lines per app: two name
	 * lines, package, class.
	 */
	private void updateMyWidgets(Context context, RemoteViews remoteView, int appWidgetId, int folderNumber) {
		BufferedReader fileIn = null;
		String name = null;
		int folderColor = 0;
		int size = 0;
		Bitmap[] appIconB = new Bitmap[4];
		
		try {
			fileIn = new BufferedReader(new InputStreamReader(context.openFileInput(folderNumber + ".ay")));
			// String.valueOf turns a missing line into the text "null" rather than null.
			name = String.valueOf(fileIn.readLine());
			folderColor = Integer.parseInt(fileIn.readLine());
			size = Integer.parseInt(fileIn.readLine());
			// The loop stops after four entries, but size keeps the full count; with seven apps,
			// four icons load and the counter can still show 7.
			for (int i=0;i<size;i++){
				String appName1 = String.valueOf(fileIn.readLine());
				String appName2 = String.valueOf(fileIn.readLine());
				String packageName = String.valueOf(fileIn.readLine());
				String className = String.valueOf(fileIn.readLine());
				ComponentName componentName = new ComponentName(packageName, className);
				// These two package names are not looked up in the package manager; they get
				// bundled icons.
				if(componentName.getPackageName().equals("myBookmarks")){
					appIconB[i] = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_internet);
				}else if(componentName.getPackageName().equals("myContacts")){
					appIconB[i] = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_phone);
				}else{
					Intent appIntent = new Intent (Intent.ACTION_MAIN);
					appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					appIntent.setComponent(componentName);
					try{
						PackageManager manager = context.getPackageManager();
						// An empty result makes get(0) throw, and a non-bitmap icon makes the cast
						// throw; both fall back to the default icon.
						List<ResolveInfo> apps = manager.queryIntentActivities(appIntent,0); 
						Drawable appIconD = apps.get(0).loadIcon(manager);
						appIconB[i] = ((BitmapDrawable) appIconD).getBitmap();
					}catch(Exception e){
						appIconB[i] = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_default);
					}
				}
				// only the first four apps are shown on the widget
				if(i>=3){
					break;
				}
			}
		} catch (Exception e) {
			// Only name, colour and size are reset here; any icons already loaded before the
			// failure stay in the array and are still drawn.
			name = "Empty" ;
			folderColor = 1 ;
			size = 0 ;
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
				}
			}
		}
		clickIntent.setData(Uri.parse(String.valueOf(appWidgetId)));
		// The keys carry the widget id, so one intent can hold values for several widgets, for
		// example "folderNumber5" and "folderNumber8".
		clickIntent.putExtra("folderNumber" + appWidgetId, folderNumber);
		clickIntent.putExtra("folderSize" + appWidgetId, size);		
		// Any other colour leaves the layout's own folder image.
		switch(folderColor){
			case 1: remoteView.setImageViewResource(R.id.folder, R.drawable.icon1); break;
			case 2: remoteView.setImageViewResource(R.id.folder, R.drawable.icon2); break;
			case 3: remoteView.setImageViewResource(R.id.folder, R.drawable.icon3); break;
			case 4: remoteView.setImageViewResource(R.id.folder, R.drawable.icon4); break;
			case 5: remoteView.setImageViewResource(R.id.folder, R.drawable.icon5); break;
			case 6: remoteView.setImageViewResource(R.id.folder, R.drawable.icon6); break;
			case 7: remoteView.setImageViewResource(R.id.folder, R.drawable.icon7); break;
			case 8: remoteView.setImageViewResource(R.id.folder, R.drawable.icon8); break;
			case 9: remoteView.setImageViewResource(R.id.folder, R.drawable.icon9); break;
		}
		
		// Slots with no loaded app are hidden rather than left showing a previous bitmap.
		if(appIconB[0]==null){
			remoteView.setViewVisibility(R.id.icon1, View.INVISIBLE);
		}else{
			remoteView.setImageViewBitmap(R.id.icon1,appIconB[0]);
			remoteView.setViewVisibility(R.id.icon1, View.VISIBLE);
		}
		if(appIconB[1]==null){
			remoteView.setViewVisibility(R.id.icon2, View.INVISIBLE);
		}else{			
			remoteView.setImageViewBitmap(R.id.icon2,appIconB[1]);
			remoteView.setViewVisibility(R.id.icon2, View.VISIBLE);
		}
		if(appIconB[2]==null){
			remoteView.setViewVisibility(R.id.icon3, View.INVISIBLE);
		}else{
			remoteView.setImageViewBitmap(R.id.icon3,appIconB[2]);
			remoteView.setViewVisibility(R.id.icon3, View.VISIBLE);
		}
		if(appIconB[3]==null){
			remoteView.setViewVisibility(R.id.icon4, View.INVISIBLE);
		}else{
			remoteView.setImageViewBitmap(R.id.icon4,appIconB[3]);
			remoteView.setViewVisibility(R.id.icon4, View.VISIBLE);
		}
		
		if(isAppCounterOn){
			// The count appears only when there are more apps than the four icon slots: a size of
			// 4 hides it and a size of 5 shows "5".
			if(size>4){
				remoteView.setTextViewText(R.id.counter,String.valueOf(size));
				remoteView.setViewVisibility(R.id.counter, View.VISIBLE);
			}else{
				remoteView.setViewVisibility(R.id.counter, View.INVISIBLE);
			}
		}else{
			remoteView.setViewVisibility(R.id.counter, View.INVISIBLE);
		}
		
		if(isFolderNameOn){
			remoteView.setTextViewText(R.id.name, name);
			remoteView.setViewVisibility(R.id.name, View.VISIBLE);
		}else{
			remoteView.setViewVisibility(R.id.name, View.INVISIBLE);
		}
	}
}
