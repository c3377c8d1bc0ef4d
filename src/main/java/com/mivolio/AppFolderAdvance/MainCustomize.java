/*
 * Draws a settings screen as a custom view and handles its touches. The screen has three On/Off
 * toggles, a preview folder that reflects them, and two buttons that start a store page or a share
 * chooser. initView lays out every rectangle once from m.dw and m.ms, and the same rectangles
 * serve both for drawing and for hit testing. onDraw paints from those rectangles and the three
 * flags; onTouchEvent flips flags or fires intents, then redraws. updateData loads the flags from
 * m.mMain, and saveSetting writes them to a private file before calling m.setMainView.
 */
package com.mivolio.AppFolderAdvance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class MainCustomize extends View {

	/**
	 * Last touch-down point, truncated to int before hit testing.
	 */
	private int tx, ty;

	/**
	 * Starting values only; updateData replaces all three with the values held in m.mMain.
	 */
	private boolean isAppCounterOn = true, isFolderNameOn = true, isAnimationOn = false;
	/**
	 * Each toggle row has an On rect and an Off rect side by side; the others place the preview
	 * folder, its icons, name strip, counter badge and the two buttons.
	 */
	private RectF appCounterOnR, appCounterOffR, folderNameOnR, folderNameOffR,
		      animationOnR, animationOffR, folderR, folderNameR, appCounterR,
		      rateR, shareR, folderIconR[];	
	private Main m;
	private Context context;
	
	public MainCustomize(Main _m, Context _context) {
		super(_context);
		m = _m;
		context = _context;
		// initView must run after m is assigned, because every rectangle is derived from m.dw and
		// m.ms.
		initView();
	}
	
	private void initView() {
		// The On rect spans m.ms(10.0) left of m.dw/2 to m.ms(90.0) right of it, and the Off rect
		// continues rightward for m.ms(100.0); each later row starts m.ms(30.0) below the previous
		// row's bottom.
		appCounterOnR = new RectF(m.dw/2 - m.ms(10.0), m.ms(50.0), m.dw/2 + m.ms(90.0), m.ms(90.0));
		appCounterOffR = new RectF(appCounterOnR.right, appCounterOnR.top, appCounterOnR.right + m.ms(100.0), appCounterOnR.bottom);
		folderNameOnR = new RectF(appCounterOnR.left, appCounterOnR.bottom + m.ms(30.0), appCounterOnR.right, appCounterOnR.bottom + m.ms(70.0));
		folderNameOffR = new RectF(appCounterOffR.left, folderNameOnR.top, appCounterOffR.right, folderNameOnR.bottom);
		animationOnR = new RectF(folderNameOnR.left, folderNameOnR.bottom + m.ms(30.0), folderNameOnR.right, folderNameOnR.bottom + m.ms(70.0));
		animationOffR = new RectF(folderNameOffR.left, animationOnR.top, folderNameOffR.right, animationOnR.bottom);
		// Preview folder is centred on m.dw/2 with half-width m.ms(50.0), starting m.ms(100.0)
		// below the animation row.
		folderR = new RectF(m.dw/2 - m.ms(50.0), animationOnR.bottom + m.ms(100.0), m.dw/2 + m.ms(50.0), animationOnR.bottom + m.ms(235.0));
		folderIconR = new RectF[4];
		// A 2x2 grid of icon cells about the folder's centre: m.ms(2.0) is left on each side of
		// centerX, and the rows are m.ms(4.0) apart.
		folderIconR[0] = new RectF(folderR.centerX() - m.ms(35.0), folderR.top + m.ms(15.0), folderR.centerX() - m.ms(2.0), folderR.top + m.ms(48.0));
		folderIconR[1] = new RectF(folderR.centerX() + m.ms(2.0), folderIconR[0].top, folderR.centerX() + m.ms(35.0), folderIconR[0].bottom);
		folderIconR[2] = new RectF(folderIconR[0].left, folderIconR[0].bottom + m.ms(4.0), folderIconR[0].right, folderIconR[0].bottom + m.ms(37.0));
		folderIconR[3] = new RectF(folderIconR[1].left, folderIconR[2].top, folderIconR[1].right, folderIconR[2].bottom);
		folderNameR = new RectF(folderR.left + m.ms(5.0), folderR.bottom - m.ms(30.0), folderR.right - m.ms(5.0), folderR.bottom);
		// Badge sticks out m.ms(10.0) past the folder's top-right corner.
		appCounterR = new RectF(folderR.right - m.ms(30.0), folderR.top - m.ms(10.0), folderR.right + m.ms(10.0), folderR.top + m.ms(30.0));
		// Rate and share buttons mirror each other about m.dw/2, with m.ms(10.0) of space on each
		// side of the centre.
		rateR = new RectF(m.dw/2 - m.ms(160.0), folderR.bottom + m.ms(100.0), m.dw/2 - m.ms(10.0), folderR.bottom + m.ms(140.0));
		shareR = new RectF(m.dw/2 + m.ms(10.0), rateR.top, m.dw/2 + m.ms(160.0), rateR.bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		
		// Labels end m.ms(50.0) left of m.dw/2. The paint is shared through m.mPaint, so the
		// CENTER alignment set next stays on it after onDraw returns.
		m.mPaint.textBlackP.setTextAlign(Paint.Align.RIGHT);
		// Adding m.ms(7.0) to centerY moves the baseline down so the text sits near the middle of
		// its rect; the same offset is used for all text.
		canvas.drawText("App Counter:", m.dw/2 - m.ms(50.0), appCounterOnR.centerY() + m.ms(7.0), m.mPaint.textBlackP);
		canvas.drawText("Folder Name:", m.dw/2 - m.ms(50.0), folderNameOnR.centerY() + m.ms(7.0), m.mPaint.textBlackP);
		canvas.drawText("Animation:", m.dw/2 - m.ms(50.0), animationOnR.centerY() + m.ms(7.0), m.mPaint.textBlackP);
		
		m.mPaint.textBlackP.setTextAlign(Paint.Align.CENTER);
		// Only the selected half is filled green, but both halves are outlined, so the pair reads
		// as one two-part switch.
		if (isAppCounterOn) {
			canvas.drawRoundRect(appCounterOnR, m.ms(10.0), m.ms(10.0), m.mPaint.fillGreenP);
		} else {
			canvas.drawRoundRect(appCounterOffR, m.ms(10.0), m.ms(10.0), m.mPaint.fillGreenP);
		}
		canvas.drawRoundRect(appCounterOnR, m.ms(10.0), m.ms(10.0), m.mPaint.strokeW2P);
		canvas.drawRoundRect(appCounterOffR, m.ms(10.0), m.ms(10.0), m.mPaint.strokeW2P);
		canvas.drawText("On", appCounterOnR.centerX(), appCounterOnR.centerY() + m.ms(7.0), m.mPaint.textBlackP);
		canvas.drawText("Off", appCounterOffR.centerX(), appCounterOffR.centerY() + m.ms(7.0), m.mPaint.textBlackP);
		
		if (isFolderNameOn) {
			canvas.drawRoundRect(folderNameOnR, m.ms(10.0), m.ms(10.0), m.mPaint.fillGreenP);
		} else {
			canvas.drawRoundRect(folderNameOffR, m.ms(10.0), m.ms(10.0), m.mPaint.fillGreenP);
		}
		canvas.drawRoundRect(folderNameOnR, m.ms(10.0), m.ms(10.0), m.mPaint.strokeW2P);
		canvas.drawRoundRect(folderNameOffR, m.ms(10.0), m.ms(10.0), m.mPaint.strokeW2P);
		canvas.drawText("On", folderNameOnR.centerX(), folderNameOnR.centerY() + m.ms(7.0), m.mPaint.textBlackP);
		canvas.drawText("Off", folderNameOffR.centerX(), folderNameOffR.centerY() + m.ms(7.0), m.mPaint.textBlackP);

		if (isAnimationOn) {
			canvas.drawRoundRect(animationOnR, m.ms(10.0), m.ms(10.0), m.mPaint.fillGreenP);
		} else {
			canvas.drawRoundRect(animationOffR, m.ms(10.0), m.ms(10.0), m.mPaint.fillGreenP);
		}
		canvas.drawRoundRect(animationOnR, m.ms(10.0), m.ms(10.0), m.mPaint.strokeW2P);
		canvas.drawRoundRect(animationOffR, m.ms(10.0), m.ms(10.0), m.mPaint.strokeW2P);
		canvas.drawText("On", animationOnR.centerX(), animationOnR.centerY() + m.ms(7.0), m.mPaint.textBlackP);
		canvas.drawText("Off", animationOffR.centerX(), animationOffR.centerY() + m.ms(7.0), m.mPaint.textBlackP);

		// The folder bitmap is drawn at its own size from the folder's top-left corner, whereas
		// the app icons below are scaled into their cells.
		canvas.drawBitmap(m.mBitmap.icon1B, folderR.left, folderR.top, null);
		
		// A source rect covering the whole bitmap scales each icon to fill its cell.
		canvas.drawBitmap(m.mBitmap.internetB, new Rect(0, 0, m.mBitmap.internetB.getWidth(), m.mBitmap.internetB.getHeight()), folderIconR[0], null);
		canvas.drawBitmap(m.mBitmap.phoneB, new Rect(0, 0, m.mBitmap.phoneB.getWidth(), m.mBitmap.phoneB.getHeight()), folderIconR[1], null);
		canvas.drawBitmap(m.mBitmap.marketB, new Rect(0, 0, m.mBitmap.marketB.getWidth(), m.mBitmap.marketB.getHeight()), folderIconR[2], null);
		canvas.drawBitmap(m.mBitmap.mapB, new Rect(0, 0, m.mBitmap.mapB.getWidth(), m.mBitmap.mapB.getHeight()), folderIconR[3], null);
		
		// The preview follows the flags; "5" is a fixed sample count.
		if (isAppCounterOn) {
			canvas.drawBitmap(m.mBitmap.appCounterB, appCounterR.left, appCounterR.top, null);
			canvas.drawText("5", appCounterR.centerX(), appCounterR.centerY() + m.ms(7.0), m.mPaint.appCounterP);
		}

		if (isFolderNameOn) {
			canvas.drawRoundRect(folderNameR, m.ms(10.0), m.ms(10.0), m.mPaint.fillBlackAlphaP);
			canvas.drawText("Name", folderNameR.centerX(), folderNameR.centerY() + m.ms(7.0), m.mPaint.textWhiteP);
		}

		canvas.drawRoundRect(rateR, m.ms(10.0), m.ms(10.0), m.mPaint.fillGreenP);
		canvas.drawRoundRect(rateR, m.ms(10.0), m.ms(10.0), m.mPaint.strokeW2P);
		canvas.drawText("Rate Me", rateR.centerX(), rateR.centerY() + m.ms(7.0), m.mPaint.textWhiteP);
		
		canvas.drawRoundRect(shareR, m.ms(10.0), m.ms(10.0), m.mPaint.fillGreenP);
		canvas.drawRoundRect(shareR, m.ms(10.0), m.ms(10.0), m.mPaint.strokeW2P);
		canvas.drawText("Tell a Friend", shareR.centerX(), shareR.centerY() + m.ms(7.0), m.mPaint.textWhiteP);
		
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN acts, but the method returns true for every action, so the view keeps
		// getting the rest of each gesture.
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			tx = (int) event.getX();
			ty = (int) event.getY();
			
			// A touch on either half flips the flag instead of setting it to that half, so tapping
			// On while it is already on turns it off.
			if (appCounterOnR.contains(tx, ty) || appCounterOffR.contains(tx, ty)) {
				if (isAppCounterOn) {
					isAppCounterOn = false;
				} else {
					isAppCounterOn = true;
				}
			}
			
			if (folderNameOnR.contains(tx, ty) || folderNameOffR.contains(tx, ty)) {
				if (isFolderNameOn) {
					isFolderNameOn = false;
				} else {
					isFolderNameOn = true;
				}
			}

			if (animationOnR.contains(tx, ty) || animationOffR.contains(tx, ty)) {
				if (isAnimationOn) {
					isAnimationOn = false;
				} else {
					isAnimationOn = true;
				}
			}
			
			if (rateR.contains(tx, ty)) {
				// The store link is built from this context's package name.
				m.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
			}
			
			if (shareR.contains(tx, ty)) {
				// Offers a fixed plain-text message through the system chooser.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, try 'App Folder Advance'.\nGroup icons in a folder and make home screen organized.\nhttps://market.android.com/details?id=com.example.AppFolderAdvance\n(Android App)");
				m.startActivity(Intent.createChooser(shareIntent, "Share via"));
			}
			
			// Redraws after every touch-down, even one that hits nothing.
			invalidate();
			
			break;
		}
		return true;
	}

	/**
	 * Changes made on this screen stay local until saveSetting runs; this call resets them to
	 * m.mMain's values.
	 */
	public void updateData() {
		isAppCounterOn = m.mMain.isAppCounterOn;
		isFolderNameOn = m.mMain.isFolderNameOn;
		isAnimationOn = m.mMain.isAnimationOn;
		invalidate();
	}
	
	/**
	 * Writes three lines, "true" or "false", for app counter, folder name and animation in that
	 * order, replacing any earlier "setting.ay". Any exception is caught and ignored.
	 */
	public void saveSetting() {
		OutputStreamWriter fout = null;
		try {
			fout = new OutputStreamWriter(context.openFileOutput("setting.ay", Context.MODE_PRIVATE));
			fout.write(isAppCounterOn + "\n");
			fout.write(isFolderNameOn + "\n");
			fout.write(isAnimationOn + "\n");
			fout.close();
		} catch (Exception e) {
		} finally {
			try {
				if (fout != null) {
					fout.close();
				}
			} catch (IOException e) {}
		}	
		
		// Runs whether or not the write succeeded.
		m.setMainView();
	}
	
}
