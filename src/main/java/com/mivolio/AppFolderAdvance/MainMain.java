/*
 * Shows the widget configuration screen as a scrollable canvas: a CUSTOMIZE button above a
 * three-column grid of NUMBER_OF_FOLDERS folder tiles. Each tile previews up to four app icons and
 * can show an app-count badge and a name strip. initView computes every rectangle once and fills
 * the per-folder arrays with defaults. updateData then reloads settings and folder contents from
 * private files and calls invalidate, and the inner ThisView redraws from those same public
 * arrays. Taps on ThisView are matched against the stored rectangles and passed to mainApp, which
 * opens either the customize view or the setup view for a folder.
 */
package com.mivolio.AppFolderAdvance;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MainMain extends ScrollView {
	/**
	 * Arrays are sized from these counts once in initView, but loops elsewhere reread them, so the
	 * counts must not change after construction.
	 */
	public int NUMBER_OF_FOLDERS = 24;
	public int NUMBER_OF_APPS_IN_FOLDER = 20;
	public boolean isAppCounterOn = true;
	public boolean isFolderNameOn = true;
	public boolean isAnimationOn = false;
	private Main mainApp;
	private Context context;
	/**
	 * Down coordinates are kept from ACTION_DOWN until the matching ACTION_UP, where both points
	 * are tested against the hit rectangles.
	 */
	private int touchDownX,touchUpX,touchDownY,touchUpY;
	private RectF customizeR;
	/**
	 * Per-folder hit and draw rectangles, indexed by folder. folderIconR holds a 2x2 preview grid
	 * per folder, ordered top-left, top-right, bottom-left, bottom-right.
	 */
	private RectF[] folderR;
	private RectF[][] folderIconR;
	private RectF[] folderNameR;
	private RectF[] appCounterR;
	/**
	 * Folder data is indexed [folder][slot]. Only slots below folderSize[folder] hold loaded apps,
	 * and appIconB entries stay null until updateData resolves them.
	 */
	public String[] folderName;
	public int[] folderColor;
	public int[] folderSize;
	public String[][] appName1;
	public String[][] appName2;
	public String[][] appPackageName;
	public String[][] appClassName;
	public ComponentName[][] appComponentName;
	public Bitmap[][] appIconB;
	private int selectedFolder = 0;
	public MainMain (Main mainApp, Context context) {
		super(context);
		this.mainApp = mainApp;
		this.context = context;
		// initView must run before ThisView is added, because ThisView's drawing and touch
		// handling read the rectangles and arrays that initView creates.
		initView();
		addView(new ThisView());
	}
	private void initView() {
		customizeR = new RectF(mainApp.dw/2 - mainApp.ms(100.0), mainApp.ms(150.0), mainApp.dw/2 + mainApp.ms(100.0), mainApp.ms(200.0));
		
		folderR = new RectF[NUMBER_OF_FOLDERS];
		folderIconR = new RectF[NUMBER_OF_FOLDERS][4];
		folderNameR = new RectF[NUMBER_OF_FOLDERS];
		appCounterR = new RectF[NUMBER_OF_FOLDERS];
		// i%3 picks the column (left, middle or right of mainApp.dw/2) and i/3 picks the row, with
		// each row shifted down by ms(155.0). For i=4 that gives the middle column of the second
		// row, with its top at customizeR.bottom + ms(70.0) + ms(155.0).
		for (int i=0; i<NUMBER_OF_FOLDERS; i++) {
			if (i%3 == 0)
				folderR[i] = new RectF(mainApp.dw/2 - mainApp.ms(200.0), customizeR.bottom + mainApp.ms(70.0) + i/3 * mainApp.ms(155.0), mainApp.dw/2 - mainApp.ms(100.0), customizeR.bottom + mainApp.ms(205.0) + i/3 * mainApp.ms(155.0));
			else if (i%3 == 1)
				folderR[i] = new RectF(mainApp.dw/2 - mainApp.ms(50.0), customizeR.bottom + mainApp.ms(70.0) + i/3 * mainApp.ms(155.0), mainApp.dw/2 + mainApp.ms(50.0), customizeR.bottom + mainApp.ms(205.0) + i/3 * mainApp.ms(155.0));
			else
				folderR[i] = new RectF(mainApp.dw/2 + mainApp.ms(100.0), customizeR.bottom + mainApp.ms(70.0) + i/3 * mainApp.ms(155.0), mainApp.dw/2 + mainApp.ms(200.0), customizeR.bottom + mainApp.ms(205.0) + i/3 * mainApp.ms(155.0));
			// The four preview squares sit in the tile's upper part, split by a gap on either side
			// of centerX and a ms(4.0) gap between rows. Squares 2 and 3 copy their edges from
			// squares 0 and 1 so the grid stays aligned.
			folderIconR[i][0] = new RectF(folderR[i].centerX() - mainApp.ms(35.0), folderR[i].top + mainApp.ms(15.0), folderR[i].centerX() - mainApp.ms(2.0), folderR[i].top + mainApp.ms(48.0));
			folderIconR[i][1] = new RectF(folderR[i].centerX() + mainApp.ms(2.0), folderIconR[i][0].top, folderR[i].centerX() + mainApp.ms(35.0), folderIconR[i][0].bottom);
			folderIconR[i][2] = new RectF(folderIconR[i][0].left, folderIconR[i][0].bottom + mainApp.ms(4.0), folderIconR[i][0].right, folderIconR[i][0].bottom + mainApp.ms(37.0));
			folderIconR[i][3] = new RectF(folderIconR[i][1].left, folderIconR[i][2].top, folderIconR[i][1].right, folderIconR[i][2].bottom);
			// The name strip covers the bottom ms(30.0) of the tile, inset ms(5.0) on each side.
			// The counter badge overhangs the tile's top-right corner by ms(10.0).
			folderNameR[i] = new RectF(folderR[i].left + mainApp.ms(5.0), folderR[i].bottom - mainApp.ms(30.0), folderR[i].right - mainApp.ms(5.0), folderR[i].bottom);
			appCounterR[i] = new RectF(folderR[i].right - mainApp.ms(30.0), folderR[i].top - mainApp.ms(10.0), folderR[i].right + mainApp.ms(10.0), folderR[i].top + mainApp.ms(30.0));
		}
		
		folderName = new String[NUMBER_OF_FOLDERS];
		folderColor = new int[NUMBER_OF_FOLDERS];
		folderSize = new int[NUMBER_OF_FOLDERS];
		appName1 = new String[NUMBER_OF_FOLDERS][NUMBER_OF_APPS_IN_FOLDER];
		appName2 = new String[NUMBER_OF_FOLDERS][NUMBER_OF_APPS_IN_FOLDER];
		appPackageName = new String[NUMBER_OF_FOLDERS][NUMBER_OF_APPS_IN_FOLDER];
		appClassName = new String[NUMBER_OF_FOLDERS][NUMBER_OF_APPS_IN_FOLDER];
		appComponentName = new ComponentName[NUMBER_OF_FOLDERS][NUMBER_OF_APPS_IN_FOLDER];
		appIconB = new Bitmap[NUMBER_OF_FOLDERS][NUMBER_OF_APPS_IN_FOLDER];
		// These defaults are the same values updateData falls back to when a folder file is
		// missing or unreadable: name "#n" with n counted from 1, color 1, and no apps.
		for (int i=0; i<NUMBER_OF_FOLDERS; i++) {
			folderName[i] = "#"+(i+1);
			folderColor[i] = 1;
			folderSize[i] = 0;
			for (int j=0; j<NUMBER_OF_APPS_IN_FOLDER; j++) {
				appName1[i][j] = "";
				appName2[i][j] = "";
				appPackageName[i][j] = "";
				appClassName[i][j] = "";
				appComponentName[i][j] = null;
				appIconB[i][j] = null;
			}
		}
	}
	public void updateData() {
		BufferedReader settingIn = null;
		try {
			// The settings file holds three lines in order: app counter, folder name, animation.
			// Boolean.valueOf is true only for "true" in any case, so a missing line reads as
			// false instead of throwing. Only an open or read failure restores the defaults.
			settingIn = new BufferedReader(new InputStreamReader(context.openFileInput("setting.ay")));
			isAppCounterOn = Boolean.valueOf(settingIn.readLine());
			isFolderNameOn = Boolean.valueOf(settingIn.readLine());
			isAnimationOn = Boolean.valueOf(settingIn.readLine());
			settingIn.close();
		} catch (Exception e) {
			isAppCounterOn = true;
			isFolderNameOn = true;
			isAnimationOn = false;
		} finally {
			if (settingIn != null) {
	        	try {
					settingIn.close();
				} catch (IOException e) {}
	        }
		}
		PackageManager packageManager = context.getPackageManager();
		Intent intent;
		// Each folder i reads its own file i+".ay": a name line, a color line and a size line,
		// then four lines per app. A missing file, a non-numeric color or size, or a size above
		// NUMBER_OF_APPS_IN_FOLDER throws and resets name, color and size. Slots already filled
		// keep their values but then lie outside folderSize.
		for (int i=0; i<NUMBER_OF_FOLDERS; i++) {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(context.openFileInput(i+".ay")));
				folderName[i] = String.valueOf(in.readLine());
				folderColor[i] = Integer.parseInt(in.readLine());
				folderSize[i] = Integer.parseInt(in.readLine());
				for (int j=0; j<folderSize[i]; j++) {
					// A missing line becomes the text "null" through String.valueOf rather than
					// failing.
					appName1[i][j] = String.valueOf(in.readLine());
					appName2[i][j] = String.valueOf(in.readLine());
					appPackageName[i][j] = String.valueOf(in.readLine());
					appClassName[i][j] = String.valueOf(in.readLine());
					appComponentName[i][j] = new ComponentName(appPackageName[i][j], appClassName[i][j]);
					// Two package names are pseudo-entries that get built-in icons; every other
					// entry is resolved through the package manager.
					if (appPackageName[i][j].equals("myBookmarks"))
						appIconB[i][j] = mainApp.mBitmap.internetB;
					else if (appPackageName[i][j].equals("myContacts"))
						appIconB[i][j] = mainApp.mBitmap.phoneB;
					else {
						intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setComponent(appComponentName[i][j]);
						try {
							// An activity that no longer resolves gives an empty list, so get(0)
							// throws, and an icon that is not a BitmapDrawable fails the cast;
							// both cases fall back to defaultB.
							ResolveInfo info = packageManager.queryIntentActivities(intent, 0).get(0);
							appIconB[i][j] = ((BitmapDrawable)info.loadIcon(packageManager)).getBitmap();
						} catch (Exception e) {
							appIconB[i][j] = mainApp.mBitmap.defaultB;
						}
					}
				}
			} catch (Exception e) {
				folderName[i] = "#"+(i+1);
				folderColor[i] = 1;
				folderSize[i] = 0;
			} finally {
				if (in != null) {
		        	try {
						in.close();
					} catch (IOException e) {}
		        }
			}
		}
		this.invalidate();
	}
	
	/**
	 * Draws the whole screen from the outer view's arrays and rectangles and turns taps into
	 * navigation. Its fixed measured height gives the enclosing ScrollView something to scroll.
	 */
	class ThisView extends View {
		public ThisView() {
			super(context);
		}
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.WHITE);
			canvas.drawText("This is a 'WIDGET'", mainApp.dw/2, mainApp.ms(50.0), mainApp.mPaint.textBlackP);
			canvas.drawText("Add App Folder widget to home screen", mainApp.dw/2, mainApp.ms(80.0), mainApp.mPaint.textBlackP);
			canvas.drawText("after this configuration", mainApp.dw/2, mainApp.ms(110.0), mainApp.mPaint.textBlackP);
			
			canvas.drawRoundRect(customizeR, mainApp.ms(10.0), mainApp.ms(10.0), mainApp.mPaint.fillOrangeP);
			canvas.drawRoundRect(customizeR, mainApp.ms(10.0), mainApp.ms(10.0), mainApp.mPaint.strokeW2P);
			canvas.drawText("CUSTOMIZE", customizeR.centerX(), customizeR.centerY() + mainApp.ms(7.0), mainApp.mPaint.textWhiteP);
			canvas.drawText(mainApp.ver1, customizeR.right + mainApp.ms(80.0), customizeR.centerY() - mainApp.ms(5.0), mainApp.mPaint.textBlackP);
			canvas.drawText(mainApp.ver2, customizeR.right + mainApp.ms(80.0), customizeR.centerY() + mainApp.ms(18.0), mainApp.mPaint.textBlackP);
			
			for (int i=0; i<NUMBER_OF_FOLDERS; i++) {
				// Color codes 1 to 9 choose the folder background bitmap. Any other value draws no
				// background, but the previews and labels still appear.
				switch (folderColor[i]) {
				case 1: canvas.drawBitmap(mainApp.mBitmap.icon1B, folderR[i].left, folderR[i].top, null); break;
				case 2: canvas.drawBitmap(mainApp.mBitmap.icon2B, folderR[i].left, folderR[i].top, null); break;
				case 3: canvas.drawBitmap(mainApp.mBitmap.icon3B, folderR[i].left, folderR[i].top, null); break;
				case 4: canvas.drawBitmap(mainApp.mBitmap.icon4B, folderR[i].left, folderR[i].top, null); break;
				case 5: canvas.drawBitmap(mainApp.mBitmap.icon5B, folderR[i].left, folderR[i].top, null); break;
				case 6: canvas.drawBitmap(mainApp.mBitmap.icon6B, folderR[i].left, folderR[i].top, null); break;
				case 7: canvas.drawBitmap(mainApp.mBitmap.icon7B, folderR[i].left, folderR[i].top, null); break;
				case 8: canvas.drawBitmap(mainApp.mBitmap.icon8B, folderR[i].left, folderR[i].top, null); break;
				case 9: canvas.drawBitmap(mainApp.mBitmap.icon9B, folderR[i].left, folderR[i].top, null); break;
				}
				// Only the first four slots are previewed. Slots past folderSize and null icons leave
				// their square blank.
				if (folderSize[i] > 0 && appIconB[i][0] != null)
					canvas.drawBitmap(appIconB[i][0], new Rect(0, 0, appIconB[i][0].getWidth(), appIconB[i][0].getHeight()), folderIconR[i][0], null);
				if (folderSize[i] > 1 && appIconB[i][1] != null)
					canvas.drawBitmap(appIconB[i][1], new Rect(0, 0, appIconB[i][1].getWidth(), appIconB[i][1].getHeight()), folderIconR[i][1], null);
				if (folderSize[i] > 2 && appIconB[i][2] != null)
					canvas.drawBitmap(appIconB[i][2], new Rect(0, 0, appIconB[i][2].getWidth(), appIconB[i][2].getHeight()), folderIconR[i][2], null);
				if (folderSize[i] > 3 && appIconB[i][3] != null)
					canvas.drawBitmap(appIconB[i][3], new Rect(0, 0, appIconB[i][3].getWidth(), appIconB[i][3].getHeight()), folderIconR[i][3], null);
				
				// The badge appears only when a folder holds more than four apps, the most the
				// preview grid shows. For example, size 6 shows four icons and a badge reading 6.
				if (isAppCounterOn && folderSize[i] > 4) {
					canvas.drawBitmap(mainApp.mBitmap.appCounterB, appCounterR[i].left, appCounterR[i].top, null);
					canvas.drawText(String.valueOf(folderSize[i]), appCounterR[i].centerX(), appCounterR[i].centerY()+mainApp.ms(7.0), mainApp.mPaint.appCounterP);
				}
				if (isFolderNameOn) {
					canvas.drawRoundRect(folderNameR[i], mainApp.ms(10.0), mainApp.ms(10.0), mainApp.mPaint.fillBlackAlphaP);
					// textWhiteP is center-aligned, so passing centerX centers the name, and the
					// ms(7.0) shift moves the baseline below the strip's middle.
					canvas.drawText(folderName[i], folderNameR[i].centerX(), folderNameR[i].centerY()+mainApp.ms(7.0), mainApp.mPaint.textWhiteP);
				}
			}
			super.onDraw(canvas);
		}
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				touchDownX = (int)event.getX();
				touchDownY = (int)event.getY();
				break;
			case MotionEvent.ACTION_UP :
				touchUpX = (int)event.getX();
				touchUpY = (int)event.getY();
				// RectF.contains(l, t, r, b) is true when the down point is not above or left of
				// the box's top-left corner and the up point is not below or right of its
				// bottom-right corner. A tap that starts and ends inside counts; one that starts
				// outside does not.
				if (customizeR.contains(touchDownX,touchDownY,touchUpX,touchUpY))
					mainApp.setCustomizeView();
				
				// The first folder whose box passes the same test is handled, and the loop then
				// stops.
				for (int i=0; i<NUMBER_OF_FOLDERS; i++) {
					if (folderR[i].contains(touchDownX,touchDownY,touchUpX,touchUpY)) {
						selectedFolder = i;
						// An empty folder is redirected to the first empty folder before it
						if (folderSize[i] == 0) {
							for (int j=0; j<i; j++) {
								if (folderSize[j] == 0) {
									selectedFolder = j;
									break;
								}
							}
						}
						// Without the full version, only folder indices 0 to 2 open setup. For
						// example, tapping an empty folder at index 6 while index 1 is empty
						// redirects to 1 and opens it, while a resulting index of 3 or more shows
						// the upgrade dialog.
						if (mainApp.fullVersion || selectedFolder < 3)
							mainApp.setSetupView(selectedFolder, true);
						else {
							AlertDialog.Builder popupDialog = new AlertDialog.Builder(context);
				        	popupDialog.setMessage("More Folders are Available in Pro Version.");
				        	popupDialog.setPositiveButton("Market", new DialogInterface.OnClickListener() {
				        		public void onClick(DialogInterface dialog, int whichButton) {
				        			mainApp.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mivolio.AppFolderAdvancePro")));
				        		}
			        		});
				        	popupDialog.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
				        		public void onClick(DialogInterface dialog, int whichButton) {
				        			dialog.cancel();
				        		}
			        		});
				        	popupDialog.show();
						}
						break;
					}
				}
				break;
			}
			// Returning true for every action consumes ACTION_DOWN, which is what lets the later
			// ACTION_UP reach this view.
			return true;
		}
		@Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Height is fixed at ms(1700.0) whatever the spec. With 24 folders, the last row's
            // bottom is customizeR.bottom + ms(205.0) + 7 × ms(155.0), so the fixed height covers
            // every row.
            setMeasuredDimension(mainApp.dw, mainApp.ms(1700.0));
        }
	}
}
