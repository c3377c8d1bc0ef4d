/*
 * A scrollable two-column grid of contacts lets the user pick which entries belong to one folder.
 * updateData stores the folder index, takes the cell count from main.mInstalledApp.listContact and
 * rebuilds the cell rectangles. The inner view draws every cell, highlighting entries already in
 * main.listMyList, and a tap adds or removes the tapped entry there. saveData copies
 * main.listMyList into main.mMain's per-folder arrays with an icon for each entry, then calls
 * main.setSetupView. SIZE starts at zero, so nothing is drawn or tappable until updateData runs.
 */
package com.mivolio.AppFolderAdvance;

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

public class MainSetupContact extends ScrollView {

	//variable
	private Main main;
	private Context context;
	/**
	 * Cell count; while it is zero, the constructor's initView builds empty arrays.
	 */
	private int SIZE = 0;
	private RectF[] appR;
	private RectF[] appIconR;
	/**
	 * tx1/ty1 hold the press point and tx2/ty2 the release point of one tap.
	 */
	private int tx1, tx2, ty1, ty2;
	private int selectedFolder = 0;

	private PackageManager packageManager;

	public MainSetupContact(Main main, Context context) {
		super(context);

		this.main = main;
		this.context = context;

		initView();

		addView(new ThisView());
	}

	private void initView() {

		appR = new RectF[SIZE];
		appIconR = new RectF[SIZE];

		for (int j = 0; j < SIZE; j++) {

			// Even indices fill the left column and odd ones the right; j/2 is the row, so j=3
			// lands in row 1, right column, with top ms(30)+ms(65). Cells are ms(55) tall on a
			// ms(65) pitch, leaving ms(10) between rows.
			if (j%2 == 0) {
				appR[j] = new RectF(
						main.dw/2 - main.ms(230.0),
						main.ms(30.0) + j/2*main.ms(65.0),
						main.dw/2 - main.ms(5.0),
						main.ms(85.0) + j/2*main.ms(65.0));
			} else {
				appR[j] = new RectF(
						main.dw/2 + main.ms(5.0),
						main.ms(30.0) + j/2*main.ms(65.0),
						main.dw/2 + main.ms(230.0),
						main.ms(85.0) + j/2*main.ms(65.0));
			}

			// The icon is a ms(50) square inset ms(3) from the cell's top-left corner.
			appIconR[j] = new RectF(
					appR[j].left + main.ms(3.0),
					appR[j].top + main.ms(3.0),
					appR[j].left + main.ms(53.0),
					appR[j].top + main.ms(53.0));

		}

		this.packageManager = context.getPackageManager();

	}

	public void updateData (int folder) {

		selectedFolder = folder;
		SIZE = main.mInstalledApp.listContact.size();

		appR = null;
		appIconR = null;

		initView();
		invalidate();

	}

	public void saveData() {

		// Only the first folderSize slots are rewritten; later slots keep whatever they held
		// before.
		main.mMain.folderSize[selectedFolder] = main.listMyList.size();

		for (int j = 0; j < main.listMyList.size(); j++) {

			main.mMain.appName1[selectedFolder][j] = main.listMyList.get(j).name1;
			main.mMain.appName2[selectedFolder][j] = main.listMyList.get(j).name2;
			main.mMain.appPackageName[selectedFolder][j] = main.listMyList.get(j).componentName.getPackageName();
			main.mMain.appClassName[selectedFolder][j] = main.listMyList.get(j).componentName.getClassName();
			main.mMain.appComponentName[selectedFolder][j] = main.listMyList.get(j).componentName;

			// These two package names get built-in bitmaps instead of a launcher lookup.
			if (main.mMain.appPackageName[selectedFolder][j].equals("myBookmarks")) {

				main.mMain.appIconB[selectedFolder][j] = main.mBitmap.internetB;

			} else if (main.mMain.appPackageName[selectedFolder][j].equals("myContacts")) {

				main.mMain.appIconB[selectedFolder][j] = main.mBitmap.phoneB;

			} else {

				Intent mainIntent = new Intent(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				mainIntent.setComponent(main.mMain.appComponentName[selectedFolder][j]);

				// If nothing resolves, get(0) throws; if the icon is not a BitmapDrawable, the
				// cast throws; either way defaultB is used.
				try {

					ResolveInfo info = packageManager.queryIntentActivities(mainIntent, 0).get(0);
					main.mMain.appIconB[selectedFolder][j] = ((BitmapDrawable) info.loadIcon(packageManager)).getBitmap();

				} catch (Exception e2) {

					main.mMain.appIconB[selectedFolder][j] = main.mBitmap.defaultB;

				}

			}

		}

		main.setSetupView(selectedFolder, false);

	}

	class ThisView extends View {
		public ThisView() {
			super(MainSetupContact.this.context);
		}

		@Override
		protected void onDraw(Canvas canvas) {

			canvas.drawColor(Color.WHITE);

			// Each cell gets a dark fill, then an orange fill if its component is already in
			// listMyList, then the outline drawn last so it stays visible.
			for (int j = 0; j < SIZE; j++) {

				canvas.drawRoundRect(appR[j], main.ms(10.0), main.ms(10.0), main.mPaint.fillBlackAlphaP);

				for (int i = 0; i < main.listMyList.size(); i++) {

					if (main.listMyList.get(i).componentName.equals(main.mInstalledApp.listContact.get(j).componentName)) {

						canvas.drawRoundRect(appR[j], main.ms(10.0), main.ms(10.0),main.mPaint.fillOrangeP);

						break;

					}

				}

				canvas.drawRoundRect(appR[j], main.ms(10.0), main.ms(10.0), main.mPaint.strokeW2P);

				canvas.drawBitmap(main.mBitmap.phoneB,
						new Rect(0, 0, main.mBitmap.phoneB.getWidth(), main.mBitmap.phoneB.getHeight()),
						appIconR[j], null);

					//name
					if (main.mInstalledApp.listContact.get(j).name2.equals("")) {

						// With an empty second name, the single line sits slightly below the
						// cell's centre; otherwise the two lines straddle it.
						canvas.drawText(main.mInstalledApp.listContact.get(j).name1,
								appR[j].centerX() + main.ms(25.0),
								appR[j].centerY() + main.ms(7.0),
								main.mPaint.appNameP);

					} else {

						canvas.drawText(main.mInstalledApp.listContact.get(j).name1,
								appR[j].centerX() + main.ms(25.0),
								appR[j].centerY() - main.ms(5.0),
								main.mPaint.appNameP);

						canvas.drawText(main.mInstalledApp.listContact.get(j).name2,
								appR[j].centerX() + main.ms(25.0),
								appR[j].centerY() + main.ms(18.0),
								main.mPaint.appNameP);

					}

			}

			super.onDraw(canvas);

		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Height grows with rows, using integer division: SIZE=7 counts 3 rows, giving
			// ms(200)+3*ms(65); otherwise the view fills the screen height.
			if (main.ms(200.0) + SIZE/2*main.ms(65.0) > main.dh) {

				setMeasuredDimension(main.dw, main.ms(200.0) + SIZE/2*main.ms(65.0));

			} else {

				setMeasuredDimension(main.dw, main.dh);

			}

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: {

					tx1 = (int) event.getX();
					ty1 = (int) event.getY();

				} break;

				case MotionEvent.ACTION_UP: {

					tx2 = (int) event.getX();
					ty2 = (int) event.getY();

					for (int i = 0; i < SIZE; i++) {

						// A hit needs both the press and the release point inside the same cell.
						if (appR[i].contains(tx1, ty1, tx2, ty2)) {

							boolean isExist = false;

							for (int j = 0; j < main.listMyList.size(); j++) {

								if (main.listMyList.get(j).componentName.equals(main.mInstalledApp.listContact.get(i).componentName)) {

									main.listMyList.remove(j);
									isExist = true;
									break;

								}

							}

							// Any existing entry is removed before this check, so deselecting a
							// full folder still works; only new additions are blocked.
							if (main.listMyList.size() == main.mMain.NUMBER_OF_APPS_IN_FOLDER) {

								Toast.makeText(context, "This folder is full", Toast.LENGTH_SHORT).show();
								break;

							} else {

								if (!isExist) {

									main.listMyList.add(new ListMyList(
											main.mInstalledApp.listContact.get(i).name1,
											main.mInstalledApp.listContact.get(i).name2,
											main.mInstalledApp.listContact.get(i).componentName));

								}

							}

							break;

						}

					}

					invalidate();

				} break;

			}

			// Returning true keeps ACTION_UP coming after ACTION_DOWN.
			return true;

		}

	}

}
