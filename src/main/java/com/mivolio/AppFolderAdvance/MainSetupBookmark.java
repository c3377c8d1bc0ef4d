/*
 * Lets the user choose which bookmarks go into one folder, shown as a scrolling two-column grid
 * that always uses the internet bitmap as the icon. updateData must be called first: it stores the
 * folder index, takes the tile count from m.mInstalledApp.listBookmark and rebuilds the
 * rectangles. Taps toggle entries in the shared m.listMyList, which saveData writes into the
 * folder's arrays in m.mMain, with an icon bitmap for each.
 */
package com.mivolio.AppFolderAdvance;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

public class MainSetupBookmark extends ScrollView {
	/**
	 * Tile and icon rectangles, one per bookmark, indexed like m.mInstalledApp.listBookmark.
	 */
	private RectF[] appR, appIconR;
	private Context context;
	/**
	 * Zero until updateData runs, so the arrays built in the constructor are empty.
	 */
	private int SIZE = 0;
	private int tx1, ty1, tx2, ty2;
	private int selectedFolder = 0;
	private PackageManager packageManager;
	private Main m;

	public MainSetupBookmark(Main _m, Context _context) {
		super(_context);
		m = _m;
		context = _context;
		initView();
		addView(new ThisView());

	}

	private void initView() {
		appR = new RectF[SIZE];
		appIconR = new RectF[SIZE];
		// Even indices fill the left column and odd ones the right; index 4 lands in row 2, left
		// column, from ms(160) to ms(215) down.
		for (int i = 0; i < SIZE; i++) {

			if (i % 2 == 0) {
				appR[i] = new RectF(m.dw / 2 - m.ms(230),
						m.ms(30) + (i / 2) * m.ms(65), m.dw / 2
								- m.ms(5), m.ms(85) + (i / 2)
								* m.ms(65));
			} else {
				appR[i] = new RectF(m.dw / 2 + m.ms(5),
						m.ms(30) + (i / 2) * m.ms(65), m.dw / 2
								+ m.ms(230), m.ms(85) + (i / 2)
								* m.ms(65));
			}

			// The icon occupies an ms(50) square inset ms(3) inside the tile.
			appIconR[i] = new RectF(appR[i].left + m.ms(3), appR[i].top
					+ m.ms(3), appR[i].left + m.ms(53), appR[i].top
					+ m.ms(53));
		}
		packageManager = context.getPackageManager();
	}

	public void updateData(int _selectedFolder) {
		selectedFolder = _selectedFolder;
		SIZE = m.mInstalledApp.listBookmark.size();
		appR = null;
		appIconR = null;
		initView();
		invalidate();
	}

	public void saveData() {
		// Entries are written in list order into slots 0 to size - 1 of the chosen folder.
		m.mMain.folderSize[selectedFolder] = m.listMyList.size();
		for (int i = 0; i < m.listMyList.size(); i++) {
			m.mMain.appName1[selectedFolder][i] = m.listMyList.get(i).name1;
			m.mMain.appName2[selectedFolder][i] = m.listMyList.get(i).name2;
			m.mMain.appPackageName[selectedFolder][i] = m.listMyList.get(i).componentName
					.getPackageName();
			m.mMain.appClassName[selectedFolder][i] = m.listMyList.get(i).componentName
					.getClassName();
			m.mMain.appComponentName[selectedFolder][i] = m.listMyList.get(i).componentName;

			// Bookmark and contact entries use bundled bitmaps, and every other entry is resolved
			// through a launcher intent for its component.
			if (m.mMain.appPackageName[selectedFolder][i].equals("myBookmarks")) {
				m.mMain.appIconB[selectedFolder][i] = m.mBitmap.internetB;
			} else if (m.mMain.appPackageName[selectedFolder][i]
					.equals("myContacts")) {
				m.mMain.appIconB[selectedFolder][i] = m.mBitmap.phoneB;
			} else {
				Intent iconIntent = new Intent(Intent.ACTION_MAIN);
				iconIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				iconIntent.setComponent(m.mMain.appComponentName[selectedFolder][i]);

				// An empty match list or a non-bitmap icon throws, and the catch stores
				// m.mBitmap.defaultB.
				try {
					final List<ResolveInfo> appList = packageManager
							.queryIntentActivities(iconIntent, 0);
					m.mMain.appIconB[selectedFolder][i] = ((BitmapDrawable) (appList
							.get(0).loadIcon(packageManager))).getBitmap();
				} catch (Exception e) {
					m.mMain.appIconB[selectedFolder][i] = m.mBitmap.defaultB;
				}
			}

		}
		m.setSetupView(selectedFolder, false);
	}

	class ThisView extends View {
		public ThisView() {
			super(context);

		}

		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.WHITE);
			for (int i = 0; i < SIZE; i++) {
				canvas.drawRoundRect(appR[i], m.ms(10),
						m.ms(10), m.mPaint.fillBlackAlphaP);
				// A tile is drawn orange when its bookmark's component name equals that of an
				// entry already in m.listMyList.
				for (int j = 0; j < m.listMyList.size(); j++) {
					if (m.listMyList.get(j).componentName
							.equals(m.mInstalledApp.listBookmark.get(i).componentName)) {
						canvas.drawRoundRect(appR[i], m.ms(10),
								m.ms(10), m.mPaint.fillOrangeP);
						break;
					}
				}
				canvas.drawRoundRect(appR[i], m.ms(10),
						m.ms(10), m.mPaint.strokeW2P);
				canvas.drawBitmap(m.mBitmap.internetB,
				new Rect(0, 0,
						m.mBitmap.internetB
								.getWidth(),
								m.mBitmap.internetB
								.getHeight()),
						appIconR[i], null);
				// A blank second name gives one centred line; otherwise name1 sits above the
				// centre and name2 below.
				if (m.mInstalledApp.listBookmark.get(i).name2.equals("")) {
					canvas.drawText(m.mInstalledApp.listBookmark.get(i).name1,
							appR[i].centerX() + m.ms(25),
							appR[i].centerY() + m.ms(7),
							m.mPaint.appNameP);
				} else {
					canvas.drawText(m.mInstalledApp.listBookmark.get(i).name1,
							appR[i].centerX() + m.ms(25),
							appR[i].centerY() - m.ms(5),
							m.mPaint.appNameP);
					canvas.drawText(m.mInstalledApp.listBookmark.get(i).name2,
							appR[i].centerX() + m.ms(25),
							appR[i].centerY() + m.ms(18),
							m.mPaint.appNameP);
				}

			}
			super.onDraw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tx1 = (int) event.getX();
				ty1 = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				tx2 = (int) event.getX();
				ty2 = (int) event.getY();
				boolean exist;
				for (int i = 0; i < SIZE; i++) {
					// Both the down and up points must lie inside the tile, with the up point
					// strictly right of and below the down point, for the tap to count.
					if (appR[i].contains(tx1, ty1, tx2, ty2)) {
						exist = false;

						// An existing entry is removed; a new one is appended after the full
						// check, which shows a toast and skips the add when the list is at
						// NUMBER_OF_APPS_IN_FOLDER.
						for (int j = 0; j < m.listMyList.size(); j++) {
							if (m.listMyList.get(j).componentName
									.equals(m.mInstalledApp.listBookmark.get(i).componentName)) {
								m.listMyList.remove(j);
								exist = true;
								break;
							}
						}

						if(m.listMyList.size()==m.mMain.NUMBER_OF_APPS_IN_FOLDER){
							Toast.makeText(context, "This folder is full",Toast.LENGTH_SHORT).show();
							break;
						}
						if (!exist) {
							m.listMyList.add(new ListMyList(
									m.mInstalledApp.listBookmark.get(i).name1,
									m.mInstalledApp.listBookmark.get(i).name2,
									m.mInstalledApp.listBookmark.get(i).componentName));
						}

						break;
					}

				}
				invalidate();
				break;
			default:
				return true;
			}
			return true;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Integer division counts SIZE / 2 rows, and the ms(200) margin adds room beyond them;
			// the height never drops below m.dh.
			if(m.ms(200)+(SIZE/2)*m.ms(65)>m.dh){
				setMeasuredDimension(m.dw, m.ms(200)+(SIZE/2)*m.ms(65));
			}else{
				setMeasuredDimension(m.dw, m.dh);
			}
		}

	} // end of ThisView

}
