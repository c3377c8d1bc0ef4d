/*
 * Shows and edits one folder's settings on a scrollable screen. A ScrollView holds one custom
 * child view that draws the folder colour icon, its name, three add buttons, a two-column grid of
 * shortcut slots and a CLEAR button, each at a rectangle fixed once in initView. Touches are
 * matched against those rectangles on finger-up. They change the folder's colour or name, call
 * m.loadInstalled, reorder slots by two taps, or clear the folder. Edits go straight into the
 * per-folder arrays under m.mMain, while m.listMyList holds the same entries as a list; updateData
 * picks the folder and rebuilds that list, and saveData writes it out and returns through
 * m.setMainView.
 */
package com.mivolio.AppFolderAdvance;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collections;

public class MainSetup extends ScrollView {
	/**
	 * Finger-down (tx1, ty1) and finger-up (tx2, ty2) coordinates of the current touch, in the
	 * child view's coordinates.
	 */
	private int tx1, tx2, ty1, ty2;
	/**
	 * Slot index picked as the source of a reorder and its target, with -1 meaning none;
	 * changePositionTo holds a value only during the swap itself, so a pending reorder is from !=
	 * -1 with to == -1.
	 */
	private int changePositionFrom = -1, changePositionTo = -1;

	private RectF folderColorR, folderNameR, addAppR, addBookmarkR,
			addContactR, deleteR;
	private RectF[] appR, appIconR;
	/**
	 * First index into every per-folder array of m.mMain, and the number used in the save file's
	 * name.
	 */
	private int selectedFolder = 0;

	private Main m;
	private Context context;

	public MainSetup(Main main, Context context) {
		super(context);
		this.m = main;
		this.context = context;
		// Rectangles are built before the child view is added, since both its drawing and its
		// touch handling read them.
		initView();
		this.addView(new ThisView());
	}

	/**
	 * Positions everything relative to m.dw / 2 in m.ms units: the three buttons are 140 wide with
	 * 20 gaps, starting 230 left of centre, and slots are 55 tall on a 65 pitch.
	 */
	private void initView() {
		folderColorR = new RectF(m.dw / 2 + m.ms(5.0), m.ms(30.0),
				m.dw / 2 + m.ms(105.0), m.ms(135.0));
		folderNameR = new RectF(folderColorR.left + m.ms(5.0),
				folderColorR.bottom, folderColorR.right - m.ms(5.0),
				folderColorR.bottom + m.ms(30.0));
		addAppR = new RectF(m.dw / 2 - m.ms(230.0), folderNameR.bottom
				+ m.ms(30.0), m.dw / 2 - m.ms(90.0), folderNameR.bottom
				+ m.ms(70.0));
		addBookmarkR = new RectF(addAppR.right + m.ms(20.0), addAppR.top,
				addAppR.right + m.ms(160.0), addAppR.bottom);
		addContactR = new RectF(addBookmarkR.right + m.ms(20.0),
				addBookmarkR.top, addBookmarkR.right + m.ms(160.0),
				addBookmarkR.bottom);
		appR = new RectF[m.mMain.NUMBER_OF_APPS_IN_FOLDER];
		appIconR = new RectF[m.mMain.NUMBER_OF_APPS_IN_FOLDER];
		for (int i = 0; i < m.mMain.NUMBER_OF_APPS_IN_FOLDER; i++) {
			// Even indices go in the left column (centre-230 to centre-5) and odd ones in the
			// right (centre+5 to centre+230), with i / 2 picking the row: index 3 is the right
			// column, second row, top at addAppR.bottom + 30 + 65.
			if (i % 2 == 0) {
				appR[i] = new RectF(m.dw / 2 - m.ms(230.0), addAppR.bottom
						+ m.ms(30.0) + (i / 2) * m.ms(65.0), m.dw / 2
						- m.ms(5.0), addAppR.bottom + m.ms(85.0)
						+ (i / 2) * m.ms(65.0));
			} else {
				appR[i] = new RectF(m.dw / 2 + m.ms(5.0), addAppR.bottom
						+ m.ms(30.0) + (i / 2) * m.ms(65.0), m.dw / 2
						+ m.ms(230.0), addAppR.bottom + m.ms(85.0)
						+ (i / 2) * m.ms(65.0));
			}
			// A 50 by 50 icon square inset by 3 from the slot's top-left corner; onDraw scales
			// each bitmap into it.
			appIconR[i] = new RectF(appR[i].left + m.ms(3.0), appR[i].top
					+ m.ms(3.0), appR[i].left + m.ms(53.0), appR[i].top
					+ m.ms(53.0));
		}
		// Placed 100 below the last slot's icon, leaving room for the hint line drawn 50 below the
		// grid.
		deleteR = new RectF(m.dw / 2 - m.ms(70.0),
				appIconR[appIconR.length - 1].bottom + m.ms(100.0), m.dw
						/ 2 + m.ms(70.0), appIconR[appIconR.length - 1].bottom
						+ m.ms(140.0));
	}

	/**
	 * Swaps two entries in m.listMyList and the same two indices in all six per-folder arrays, so
	 * onDraw, which reads the arrays, and saveData, which reads the list, stay in the same order.
	 */
	private void swapData(int from, int to) {
		Collections.swap(m.listMyList, from, to);
		String tempName1 = m.mMain.appName1[selectedFolder][from];
		String tempName2 = m.mMain.appName2[selectedFolder][from];
		String tempPackageName = m.mMain.appPackageName[selectedFolder][from];
		String tempClassName = m.mMain.appClassName[selectedFolder][from];
		ComponentName tempComponentName = m.mMain.appComponentName[selectedFolder][from];
		Bitmap tempBitmap = m.mMain.appIconB[selectedFolder][from];
		m.mMain.appName1[selectedFolder][from] = m.mMain.appName1[selectedFolder][to];
		m.mMain.appName2[selectedFolder][from] = m.mMain.appName2[selectedFolder][to];
		m.mMain.appPackageName[selectedFolder][from] = m.mMain.appPackageName[selectedFolder][to];
		m.mMain.appClassName[selectedFolder][from] = m.mMain.appClassName[selectedFolder][to];
		m.mMain.appComponentName[selectedFolder][from] = m.mMain.appComponentName[selectedFolder][to];
		m.mMain.appIconB[selectedFolder][from] = m.mMain.appIconB[selectedFolder][to];
		m.mMain.appName1[selectedFolder][to] = tempName1;
		m.mMain.appName2[selectedFolder][to] = tempName2;
		m.mMain.appPackageName[selectedFolder][to] = tempPackageName;
		m.mMain.appClassName[selectedFolder][to] = tempClassName;
		m.mMain.appComponentName[selectedFolder][to] = tempComponentName;
		m.mMain.appIconB[selectedFolder][to] = tempBitmap;
	}

	/**
	 * Scrolls back to the top, and rebuilds m.listMyList from the first folderSize entries of the
	 * arrays only when isFolderChanged is true; otherwise the list as already edited is kept.
	 */
	public void updateData(int folder, boolean isFolderChanged) {
		selectedFolder = folder;
		this.scrollTo(0, 0);
		if (isFolderChanged) {
			m.listMyList.clear();
			for (int i = 0; i < m.mMain.folderSize[selectedFolder]; i++) {
				m.listMyList.add(new ListMyList(m.mMain.appName1[selectedFolder][i],
						m.mMain.appName2[selectedFolder][i],
						m.mMain.appComponentName[selectedFolder][i]));
			}
		}
		this.invalidate();
	}

	/**
	 * Writes the folder as text lines to a private file named after the folder index (folder 2
	 * goes to "2.ay"): name, colour, entry count, then name1, name2, package name and class name
	 * for each list entry in list order.
	 */
	public void saveData() {
		OutputStreamWriter dataOut = null;
		try {
			dataOut = new OutputStreamWriter(context.openFileOutput(selectedFolder
					+ ".ay", Context.MODE_PRIVATE));
			dataOut.write(m.mMain.folderName[selectedFolder] + "\n");
			dataOut.write(m.mMain.folderColor[selectedFolder] + "\n");
			// The count comes from the list, so the size and order saved are the edited ones.
			dataOut.write(m.listMyList.size() + "\n");
			for (int i = 0; i < m.listMyList.size(); i++) {
				dataOut.write(m.listMyList.get(i).name1 + "\n");
				dataOut.write(m.listMyList.get(i).name2 + "\n");
				dataOut.write(m.listMyList.get(i).componentName.getPackageName()
						+ "\n");
				dataOut.write(m.listMyList.get(i).componentName.getClassName() + "\n");
			}
			dataOut.close();
		} catch (Exception e) {
			// The view stays open with the changes, so Back can try again.
			Toast.makeText(context, "Error Saving Data", Toast.LENGTH_SHORT).show();
			return;
		} finally {
			if (dataOut != null) {
				try {
					dataOut.close();
				} catch (IOException e) {
				}
			}
		}

		// Reached only when the write succeeded: the pending reorder is dropped and the main view
		// is shown.
		Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
		changePositionFrom = -1;
		changePositionTo = -1;
		m.setMainView();
	}

	/**
	 * Child view that draws the screen and handles all touches, reading and writing the outer
	 * class's fields directly.
	 */
	class ThisView extends View {

		public ThisView() {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.WHITE);

			// The shared paint is set to RIGHT for the two labels and then to CENTER for
			// everything after; setting RIGHT here matters because CENTER is still set from the
			// previous draw.
			m.mPaint.textBlackP.setTextAlign(Paint.Align.RIGHT);
			canvas
					.drawText("Folder Color:", folderColorR.left - m
							.ms(20.0), folderColorR.centerY() - m.ms(10.0), m.mPaint.textBlackP);
			// Values 1 to 9 each select one bitmap; any other value draws no icon.
			switch (m.mMain.folderColor[selectedFolder]) {
			case 1:
				canvas.drawBitmap(m.mBitmap.icon1B, folderColorR.left, folderColorR.top,
						null);
				break;
			case 2:
				canvas.drawBitmap(m.mBitmap.icon2B, folderColorR.left, folderColorR.top,
						null);
				break;
			case 3:
				canvas.drawBitmap(m.mBitmap.icon3B, folderColorR.left, folderColorR.top,
						null);
				break;
			case 4:
				canvas.drawBitmap(m.mBitmap.icon4B, folderColorR.left, folderColorR.top,
						null);
				break;
			case 5:
				canvas.drawBitmap(m.mBitmap.icon5B, folderColorR.left, folderColorR.top,
						null);
				break;
			case 6:
				canvas.drawBitmap(m.mBitmap.icon6B, folderColorR.left, folderColorR.top,
						null);
				break;
			case 7:
				canvas.drawBitmap(m.mBitmap.icon7B, folderColorR.left, folderColorR.top,
						null);
				break;
			case 8:
				canvas.drawBitmap(m.mBitmap.icon8B, folderColorR.left, folderColorR.top,
						null);
				break;
			case 9:
				canvas.drawBitmap(m.mBitmap.icon9B, folderColorR.left, folderColorR.top,
						null);
				break;
			}

			canvas.drawText("Folder Name:", folderColorR.left - m.ms(20.0),
					folderNameR.centerY() + m.ms(7.0), m.mPaint.textBlackP);
			m.mPaint.textBlackP.setTextAlign(Paint.Align.CENTER);
			canvas.drawRoundRect(folderNameR, m.ms(10.0), m.ms(10.0),
					m.mPaint.fillBlackAlphaP);
			canvas.drawRoundRect(folderNameR, m.ms(10.0), m.ms(10.0),
					m.mPaint.strokeW2P);
			canvas.drawText(m.mMain.folderName[selectedFolder], folderNameR.centerX(),
					folderNameR.centerY() + m.ms(7.0), m.mPaint.textWhiteP);

			canvas.drawRoundRect(addAppR, m.ms(10.0), m.ms(10.0),
					m.mPaint.fillGreenP);
			canvas.drawRoundRect(addAppR, m.ms(10.0), m.ms(10.0),
					m.mPaint.strokeW2P);
			canvas.drawText("APP", addAppR.centerX(), addAppR.centerY()
					+ m.ms(7.0), m.mPaint.textWhiteP);
			canvas.drawRoundRect(addBookmarkR, m.ms(10.0), m.ms(10.0),
					m.mPaint.fillOrangeP);
			canvas.drawRoundRect(addBookmarkR, m.ms(10.0), m.ms(10.0),
					m.mPaint.strokeW2P);
			canvas.drawText("BOOKMARK", addBookmarkR.centerX(), addBookmarkR
					.centerY()
					+ m.ms(7.0), m.mPaint.textWhiteP);
			canvas.drawRoundRect(addContactR, m.ms(10.0), m.ms(10.0),
					m.mPaint.fillBlueP);
			canvas.drawRoundRect(addContactR, m.ms(10.0), m.ms(10.0),
					m.mPaint.strokeW2P);
			canvas.drawText("CONTACT", addContactR.centerX(), addContactR
					.centerY()
					+ m.ms(7.0), m.mPaint.textWhiteP);

			// A slot counts as filled when its index is below the list size, but its icon and
			// names are read from the arrays, which relies on both being in the same order.
			for (int i = 0; i < m.mMain.NUMBER_OF_APPS_IN_FOLDER; i++) {
				if (i < m.listMyList.size()) {
					canvas.drawRoundRect(appR[i], m.ms(10.0), m.ms(10.0),
							m.mPaint.fillOrangeP);
					// The blue overlay marks the slot picked as the reorder source.
					if (changePositionFrom == i) 
						canvas.drawRoundRect(appR[i], m.ms(10.0), m
								.ms(10.0), m.mPaint.fillBlueP);
					canvas.drawRoundRect(appR[i], m.ms(10.0), m.ms(10.0),
							m.mPaint.strokeW2P);
					canvas.drawBitmap(m.mMain.appIconB[selectedFolder][i], new Rect(
							0, 0, m.mMain.appIconB[selectedFolder][i].getWidth(),
							m.mMain.appIconB[selectedFolder][i].getHeight()),
							appIconR[i], null);
					// An empty second name puts the first on one centred line; otherwise the two
					// names sit above and below the centre.
					if (m.mMain.appName2[selectedFolder][i].equals("")) {
						canvas.drawText(m.mMain.appName1[selectedFolder][i], appR[i]
								.centerX()
								+ m.ms(25.0), appR[i].centerY() + m.ms(7.0),
								m.mPaint.appNameP);
					} else {
						canvas.drawText(m.mMain.appName1[selectedFolder][i], appR[i]
								.centerX()
								+ m.ms(25.0), appR[i].centerY() - m.ms(5.0),
								m.mPaint.appNameP);
						canvas.drawText(m.mMain.appName2[selectedFolder][i], appR[i]
								.centerX()
								+ m.ms(25.0), appR[i].centerY() + m
								.ms(18.0), m.mPaint.appNameP);
					}
				} else {
					canvas.drawRoundRect(appR[i], m.ms(10.0), m.ms(10.0),
							m.mPaint.fillBlackAlphaP);
					canvas.drawRoundRect(appR[i], m.ms(10.0), m.ms(10.0),
							m.mPaint.strokeW2P);
					canvas.drawBitmap(m.mBitmap.defaultB, new Rect(0, 0, m.mBitmap.defaultB
							.getWidth(), m.mBitmap.defaultB.getHeight()),
							appIconR[i], null);
					canvas.drawText("EMPTY", appR[i].centerX() + m.ms(25.0),
							appR[i].centerY() + m.ms(7.0), m.mPaint.appNameP);
				}
			}

			// Drawn with CENTER alignment at m.dw / 2, 50 below the last slot.
			canvas.drawText("* Touch shortcuts to change position.", m.dw / 2,
					appR[appR.length - 1].bottom + m.ms(50.0),
					m.mPaint.textBlackP);

			canvas.drawRoundRect(deleteR, m.ms(10.0), m.ms(10.0),
					m.mPaint.fillRedP);
			canvas.drawRoundRect(deleteR, m.ms(10.0), m.ms(10.0),
					m.mPaint.strokeW2P);
			canvas.drawText("CLEAR", deleteR.centerX(), deleteR.centerY()
					+ m.ms(7.0), m.mPaint.textWhiteP);

			super.onDraw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Returning true below keeps the gesture coming after ACTION_DOWN, which is needed to
			// receive ACTION_UP, where every action runs.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tx1 = (int) event.getX();
				ty1 = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				tx2 = (int) event.getX();
				ty2 = (int) event.getY();

				// contains gets the down point as left/top and the up point as right/bottom, so a
				// region acts when the down point is not left of or above it and the up point is
				// not right of or below it.
				if (folderColorR.contains(tx1, ty1, tx2, ty2)) {
					// Cycles 1 to 9: 9 becomes 10, which wraps to 1.
					m.mMain.folderColor[selectedFolder]++;
					if (m.mMain.folderColor[selectedFolder] > 9)
						m.mMain.folderColor[selectedFolder] = 1;
					this.invalidate();
				}

				if (folderNameR.contains(tx1, ty1, tx2, ty2)) {
					final EditText inputText = new EditText(context);
					inputText.setSingleLine();
					InputFilter[] filterArray = new InputFilter[1];
					// Names are limited to 10 characters and trimmed when Ok is pressed.
					filterArray[0] = new InputFilter.LengthFilter(10);
					inputText.setFilters(filterArray);
					AlertDialog.Builder inputDialog = new AlertDialog.Builder(context);
					inputDialog.setTitle("Folder Name");
					inputDialog.setView(inputText);
					inputDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									m.mMain.folderName[selectedFolder] = inputText
											.getText().toString().trim();
									ThisView.this.invalidate();
								}
							});
					inputDialog.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
					inputDialog.show();
				}

				// Each add button passes the folder and its own code (3, 4 or 5) to
				// m.loadInstalled.
				if (addAppR.contains(tx1, ty1, tx2, ty2))
					m.loadInstalled(selectedFolder, 3);

				if (addBookmarkR.contains(tx1, ty1, tx2, ty2))
					m.loadInstalled(selectedFolder, 4);

				if (addContactR.contains(tx1, ty1, tx2, ty2)) 
					m.loadInstalled(selectedFolder, 5);

				// Resets the folder: the name becomes "#" plus the one-based index (folder 0 gives
				// "#1"), colour 1, size 0 and every slot emptied; saveData then writes an empty
				// folder and leaves this view.
				if (deleteR.contains(tx1, ty1, tx2, ty2)) {
					m.listMyList.clear();
					m.mMain.folderName[selectedFolder] = "#" + (selectedFolder + 1);
					m.mMain.folderColor[selectedFolder] = 1;
					m.mMain.folderSize[selectedFolder] = 0;
					for (int i = 0; i < m.mMain.NUMBER_OF_APPS_IN_FOLDER; i++) {
						m.mMain.appName1[selectedFolder][i] = "";
						m.mMain.appName2[selectedFolder][i] = "";
						m.mMain.appPackageName[selectedFolder][i] = "";
						m.mMain.appClassName[selectedFolder][i] = "";
						m.mMain.appComponentName[selectedFolder][i] = null;
						m.mMain.appIconB[selectedFolder][i] = null;
					}
					saveData();
				}

				// Two taps on filled slots reorder them: the first marks the source and the second
				// swaps with it and resets both indices, so tapping one slot twice swaps it with
				// itself and keeps the order. Taps on empty slots change nothing, and the loop
				// stops at the first slot hit.
				for (int i = 0; i < m.mMain.NUMBER_OF_APPS_IN_FOLDER; i++) {
					if (appR[i].contains(tx1, ty1, tx2, ty2)) {
						if (i < m.listMyList.size()) {
							if (changePositionFrom == -1 && changePositionTo == -1) 
								changePositionFrom = i;
							else if (changePositionFrom != -1 && changePositionTo == -1) {
								changePositionTo = i;
								swapData(changePositionFrom, changePositionTo);
								changePositionFrom = -1;
								changePositionTo = -1;
							}
							this.invalidate();
						}
						break;
					}
				}

				break;
			}
			return true;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// The height is fixed rather than taken from the specs, giving the ScrollView a set
			// content height to scroll over.
			setMeasuredDimension(m.dw, m.ms(1300.0));
		}

	}
}
