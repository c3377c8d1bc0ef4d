/*
 * Builds the Paint objects that the drawing code picks by name: anti-aliased fills in fixed
 * colors, translucent fills, a black outline and center-aligned text paints. Stroke widths and
 * text sizes come from mainApp.ms, so each paint is configured once when this object is
 * constructed.
 */
package com.mivolio.AppFolderAdvance;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

public class MainPaint {
	public Paint strokeW2P;
	public Paint fillBlackP, fillOrangeP;
	public Paint fillGreenP, fillRedP;
	public Paint fillSkyP, fillBlueP;
	public Paint fillWhiteAlphaP, fillBlackAlphaP;
	public Paint textWhiteP, textBlackP;
	public Paint appCounterP, appNameP;
	public MainPaint(Main mainApp) {
		// The outline paint is drawn over a filled shape to give it a border, as MainMain does
		// with the customize button.
		strokeW2P = new Paint();
		strokeW2P.setAntiAlias(true);
		strokeW2P.setStyle(Style.STROKE);
		strokeW2P.setColor(Color.BLACK);
		strokeW2P.setStrokeWidth(mainApp.ms(2.0));
		fillBlackP = new Paint();
		fillBlackP.setAntiAlias(true);
		fillBlackP.setStyle(Style.FILL);
		fillBlackP.setColor(Color.BLACK);
		fillOrangeP = new Paint();
		fillOrangeP.setAntiAlias(true);
		fillOrangeP.setStyle(Style.FILL);
		fillOrangeP.setColor(Color.rgb(255, 127, 39));
		fillGreenP = new Paint();
		fillGreenP.setAntiAlias(true);
		fillGreenP.setStyle(Style.FILL);
		fillGreenP.setColor(Color.rgb(34, 177, 76));
		fillRedP = new Paint();
		fillRedP.setAntiAlias(true);
		fillRedP.setStyle(Style.FILL);
		fillRedP.setColor(Color.rgb(237, 28, 36));
		fillSkyP = new Paint();
		fillSkyP.setAntiAlias(true);
		fillSkyP.setStyle(Style.FILL);
		fillSkyP.setColor(Color.rgb(153, 217, 234));
		fillBlueP = new Paint();
		fillBlueP.setAntiAlias(true);
		fillBlueP.setStyle(Style.FILL);
		fillBlueP.setColor(Color.rgb(0, 162, 232));
		fillWhiteAlphaP = new Paint();
		fillWhiteAlphaP.setAntiAlias(true);
		fillWhiteAlphaP.setStyle(Style.FILL);
		fillWhiteAlphaP.setColor(Color.WHITE);
		// Alpha 100 out of 255 makes the fill translucent; MainMain draws the folder name strip
		// with the black variant.
		fillWhiteAlphaP.setAlpha(100);
		fillBlackAlphaP = new Paint();
		fillBlackAlphaP.setAntiAlias(true);
		fillBlackAlphaP.setStyle(Style.FILL);
		fillBlackAlphaP.setColor(Color.BLACK);
		fillBlackAlphaP.setAlpha(100);
		// Text paints use Align.CENTER, so the x passed to drawText is the text's horizontal
		// center, which is why callers pass a rectangle's centerX.
		textWhiteP = new Paint();
		textWhiteP.setAntiAlias(true);
		textWhiteP.setStyle(Style.STROKE);
		textWhiteP.setColor(Color.WHITE);
		textWhiteP.setTextAlign(Align.CENTER);
		textWhiteP.setTextSize(mainApp.ms(22.0));
		textBlackP = new Paint();
		textBlackP.setAntiAlias(true);
		textBlackP.setStyle(Style.STROKE);
		textBlackP.setColor(Color.BLACK);
		textBlackP.setTextAlign(Align.CENTER);
		textBlackP.setTextSize(mainApp.ms(22.0));
		appCounterP = new Paint();
		appCounterP.setAntiAlias(true);
		// FILL_AND_STROKE with a stroke width thickens the counter digits compared with the STROKE
		// text paints.
		appCounterP.setStyle(Style.FILL_AND_STROKE);
		appCounterP.setColor(Color.WHITE);
		appCounterP.setTextAlign(Align.CENTER);
		appCounterP.setTextSize(mainApp.ms(22.0));
		appCounterP.setStrokeWidth(mainApp.ms(2.0));
		appNameP = new Paint();
		appNameP.setAntiAlias(true);
		appNameP.setStyle(Style.STROKE);
		appNameP.setColor(Color.WHITE);
		appNameP.setTextAlign(Align.CENTER);
		appNameP.setTextSize(mainApp.ms(18.0));
	}
}
