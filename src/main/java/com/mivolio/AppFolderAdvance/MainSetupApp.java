/*
 * Lets the user choose which installed apps go into one folder, drawn as a scrolling two-column
 * grid of tiles. updateData must run first: it records the folder, takes the tile count from
 * m.mInstalledApp.listApp and rebuilds the layout rectangles. Each completed tap toggles the
 * matching entry in the shared m.listMyList, and selected tiles are drawn orange. saveData then
 * copies that list into the folder's slots in m.mMain, resolving an icon bitmap for each entry.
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

public class MainSetupApp extends ScrollView {
	/**
	 * Tile and icon rectangles, indexed in step with m.mInstalledApp.listApp and holding SIZE
	 * entries each.
	 */
	private RectF[] appR, appIconR;
	private Context context;
	/**
	 * Starts at 0, so the constructor builds empty arrays and nothing is drawn or hit-tested until
	 * updateData sets it.
	 */
	private int SIZE = 0;
	private int tx1, ty1, tx2, ty2;
	private int selectedFolder = 0;
	private PackageManager packageManager;
	private Main m;

	public MainSetupApp(Main _m, Context _context) {
		super(_context);
		m = _m;
		context = _context;
		initView();
		addView(new ThisView());

	}

	private void initView() {
		appR = new RectF[SIZE];
		appIconR = new RectF[SIZE];
		// Even indices go in the left column and odd ones in the right, at row i / 2, with rows
		// ms(65) apart and tiles ms(55) tall; for i = 3 the tile is in the right column, spanning
		// ms(95) to ms(150) from the top.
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

			// The icon square is inset ms(3) from the tile's top-left corner and is ms(50) on a
			// side.
			appIconR[i] = new RectF(appR[i].left + m.ms(3), appR[i].top
					+ m.ms(3), appR[i].left + m.ms(53), appR[i].top
					+ m.ms(53));
		}
		packageManager = context.getPackageManager();
	}

	public void updateData(int _selectedFolder) {
		selectedFolder = _selectedFolder;
		SIZE = m.mInstalledApp.listApp.size();
		appR = null;
		appIconR = null;
		initView();
		invalidate();
	}

	public void saveData() {
		// Slot i of the folder's arrays gets list entry i; only the first folderSize slots are
		// written.
		m.mMain.folderSize[selectedFolder] = m.listMyList.size();
		for (int i = 0; i < m.listMyList.size(); i++) {
			m.mMain.appName1[selectedFolder][i] = m.listMyList.get(i).name1;
			m.mMain.appName2[selectedFolder][i] = m.listMyList.get(i).name2;
			m.mMain.appPackageName[selectedFolder][i] = m.listMyList.get(i).componentName
					.getPackageName();
			m.mMain.appClassName[selectedFolder][i] = m.listMyList.get(i).componentName
					.getClassName();
			m.mMain.appComponentName[selectedFolder][i] = m.listMyList.get(i).componentName;

			// These two package names map to bundled bitmaps instead of a package manager lookup.
			if (m.mMain.appPackageName[selectedFolder][i].equals("myBookmarks")) {
				m.mMain.appIconB[selectedFolder][i] = m.mBitmap.internetB;
			} else if (m.mMain.appPackageName[selectedFolder][i]
					.equals("myContacts")) {
				m.mMain.appIconB[selectedFolder][i] = m.mBitmap.phoneB;
			} else {
				Intent iconIntent = new Intent(Intent.ACTION_MAIN);
				iconIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				iconIntent.setComponent(m.mMain.appComponentName[selectedFolder][i]);

				// Any failure, such as an empty query result or an icon that is not a
				// BitmapDrawable, falls back to m.mBitmap.defaultB.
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
			// Each tile gets a translucent fill, then an orange overlay if its component is in
			// m.listMyList, then an outline, so the drawing order sets the look.
			for (int i = 0; i < SIZE; i++) {
				canvas.drawRoundRect(appR[i], m.ms(10),
						m.ms(10), m.mPaint.fillBlackAlphaP);
				for (int j = 0; j < m.listMyList.size(); j++) {
					if (m.listMyList.get(j).componentName
							.equals(m.mInstalledApp.listApp.get(i).componentName)) {
						canvas.drawRoundRect(appR[i], m.ms(10),
								m.ms(10), m.mPaint.fillOrangeP);
						break;
					}
				}
				canvas.drawRoundRect(appR[i], m.ms(10),
						m.ms(10), m.mPaint.strokeW2P);
				// A missing icon is replaced with the default bitmap and stored back in the list
				// entry, so later draws skip this.
				if (m.mInstalledApp.listApp.get(i).icon == null) {
					m.mInstalledApp.listApp.get(i).icon = m.mBitmap.defaultB;
				}
				canvas.drawBitmap(m.mInstalledApp.listApp.get(i).icon,
						new Rect(0, 0,
								m.mInstalledApp.listApp.get(i).icon
										.getWidth(),
								m.mInstalledApp.listApp.get(i).icon
										.getHeight()),
						appIconR[i], null);
				// An empty second name draws one line near the centre; otherwise two lines sit
				// above and below it.
				if (m.mInstalledApp.listApp.get(i).name2.equals("")) {
					canvas.drawText(m.mInstalledApp.listApp.get(i).name1,
							appR[i].centerX() + m.ms(25),
							appR[i].centerY() + m.ms(7),
							m.mPaint.appNameP);
				} else {
					canvas.drawText(m.mInstalledApp.listApp.get(i).name1,
							appR[i].centerX() + m.ms(25),
							appR[i].centerY() - m.ms(5),
							m.mPaint.appNameP);
					canvas.drawText(m.mInstalledApp.listApp.get(i).name2,
							appR[i].centerX() + m.ms(25),
							appR[i].centerY() + m.ms(18),
							m.mPaint.appNameP);
				}
			}
			super.onDraw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Every event returns true, which keeps the up event coming after the down.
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
					// RectF.contains takes the down point as top-left and the up point as
					// bottom-right, so a tile counts only when both lie inside it and the finger
					// ended right of and below where it started.
					if (appR[i].contains(tx1, ty1, tx2, ty2)) {
						exist = false;

						// A selected tile is removed here; an unselected one is added below unless
						// the list already holds NUMBER_OF_APPS_IN_FOLDER entries, in which case
						// only a toast shows.
						for (int j = 0; j < m.listMyList.size(); j++) {
							if (m.listMyList.get(j).componentName
									.equals(m.mInstalledApp.listApp.get(i).componentName)) {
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
									m.mInstalledApp.listApp.get(i).name1,
									m.mInstalledApp.listApp.get(i).name2,
									m.mInstalledApp.listApp.get(i).componentName));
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
			// Height is ms(200) plus SIZE / 2 rows of ms(65), but never less than m.dh; with 20
			// apps that is ms(200) + 10 * ms(65).
			if(m.ms(200)+(SIZE/2)*m.ms(65)>m.dh){
				setMeasuredDimension(m.dw, m.ms(200)+(SIZE/2)*m.ms(65));
			}else{
				setMeasuredDimension(m.dw, m.dh);
			}
		}

	} // end of ThisView

}
