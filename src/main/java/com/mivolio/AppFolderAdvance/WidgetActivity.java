/*
 * Shows one folder's shortcuts as a dark panel that slides up from the bottom of the screen, and
 * launches the one that is tapped. onCreate reads the folder number, folder size and animation
 * flag from the intent, then builds ThisView. ThisView scales every size against a 480x800 layout
 * and starts LoadData on a background thread to read the folder file. LoadData fills the shared
 * list and posts Handler message 0 to redraw, or message 1 to report an error and finish. The
 * panel's offset counts down in onDraw while it opens and back up in close, which finishes the
 * activity once the offset is back at its start.
 */
package com.mivolio.AppFolderAdvance;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WidgetActivity extends Activity {
	private ThisView thisView;
	private boolean isAnimationOn = true;
	private int folderNumber = 0, folderSize = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getIntentData();

		thisView = new ThisView(this);
		setContentView(thisView);
	}

	private void getIntentData() {
		// The data URI string must be the decimal widget id, and it is parsed outside the try, so
		// the fallback below does not cover it.
		int widgetId = Integer.parseInt(getIntent().getData().toString());

		try {
			Bundle extras = getIntent().getExtras();
			isAnimationOn = extras.getBoolean("isAnimationOn");
			// Keys carry the widget id as a suffix, for example "folderNumber7" for widget 7; a
			// missing key yields 0.
			folderNumber = extras.getInt("folderNumber" + widgetId, 0);
			folderSize = extras.getInt("folderSize" + widgetId, 0);
		} catch(Exception e) {
			isAnimationOn = false;
			folderNumber = 0;
			folderSize = 0;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back runs the closing slide instead of finishing at once.
				thisView.close();
				consumed = true;
				break;
			case KeyEvent.KEYCODE_MENU:
			// Menu and search bypass the superclass and report the key as not consumed.
			case KeyEvent.KEYCODE_SEARCH:
				break;
			default:
				consumed = super.onKeyDown(keyCode, event);
				break;
		}

		return consumed;
	}

	class ThisView extends View {
		private Context context;
		private int ICON_SIZE;
		private int dw, dh, folderColor, tx, ty;
		/**
		 * Each MSn holds ms(n), computed once so onDraw reuses them.
		 */
		private int MS3, MS5, MS7, MS10, MS18, MS20, MS45, MS50, MS65, MS75, MS150, MS155, MS220, MS230, MS250;
		private double scale;
		private Paint fillBlackAlphaP, strokeWhiteAlphaP, strokeW2P, textWhiteP;
		// Filled by LoadData while the UI thread draws and handles touches, so the list is safe to
		// share between them.
		private List<WidgetList> wList;
		private String folderName;
		private Bitmap defaultB, internetB, phoneB;
		private RectF frameR, folderNameR;
		private RectF[] appR;
		/**
		 * animation is the number of slide steps left, and animationOrigin is its starting value.
		 * animationSpeed is unscaled pixels per step, so the panel sits animation * animationSpeed
		 * pixels lower than its resting place.
		 */
		private int animation = 0, animationOrigin = 0, animationSpeed = 0;
		private boolean isClosing = false;
		private Message msg;

		/**
		 * Created with the view on the UI thread, so handleMessage runs there and may invalidate,
		 * show toasts and finish.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch(msg.what) {
					case 0:
						try {
							invalidate();
						} catch(Exception e) {}
						break;
					case 1:
						Toast.makeText(context, "Error Loading Data", Toast.LENGTH_SHORT).show();
						finish();
						break;
				}
			}
		};

		public ThisView(Context _context) {
			super(_context);
			context = _context;

			getScreenSize();
			initPaints();
			initDefaults();
			initView();

			// Must come after initDefaults, because LoadData uses wList, defaultB, phoneB,
			// internetB and ICON_SIZE.
			new LoadData().start();
		}

		private void getScreenSize() {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			dw = display.getWidth();
			dh = display.getHeight();

			// Takes the smaller ratio so the 480x800 layout fits both dimensions; a 720x1280
			// screen gives 1.5 and 1.6, so scale is 1.5.
			if((dw / 480.0) > (dh / 800.0))	scale = dh / 800.0;
			else scale = dw / 480.0;

			// Rounds to two decimals, for example 1.3333 becomes 1.33.
			scale = Math.round(scale * 100) / 100.0;
		}

		private void initPaints() {
			fillBlackAlphaP = new Paint();
			fillBlackAlphaP.setAntiAlias(true);
			fillBlackAlphaP.setStyle(Style.FILL);
			fillBlackAlphaP.setColor(Color.BLACK);
			fillBlackAlphaP.setAlpha(225);

			strokeWhiteAlphaP = new Paint();
			strokeWhiteAlphaP.setAntiAlias(true);
			strokeWhiteAlphaP.setStyle(Style.STROKE);
			strokeWhiteAlphaP.setColor(Color.WHITE);
			strokeWhiteAlphaP.setAlpha(50);

			strokeW2P = new Paint();
			strokeW2P.setAntiAlias(true);
			strokeW2P.setStyle(Style.STROKE);
			strokeW2P.setColor(Color.WHITE);
			strokeW2P.setStrokeWidth(ms(2));

			textWhiteP = new Paint();
			textWhiteP.setAntiAlias(true);
			textWhiteP.setStyle(Style.STROKE);
			textWhiteP.setColor(Color.WHITE);
			textWhiteP.setTextAlign(Paint.Align.CENTER);
			textWhiteP.setTextSize(ms(22));
		}

		private void initDefaults() {
			// Twelve entries or fewer use large icons in the three-column grid; more use small
			// icons in the two-column list, the same split onDraw makes.
			if(folderSize <= 12) ICON_SIZE = ms(100);
			else ICON_SIZE = ms(50);
			
			MS3 = ms(3); MS5 = ms(5); MS7 = ms(7); MS10 = ms(10); MS18 = ms(18); MS20 = ms(20); MS45 = ms(45); MS50 = ms(50);
			MS65 = ms(65); MS75 = ms(75); MS150 = ms(150); MS155 = ms(155); MS220 = ms(220); MS230 = ms(230); MS250 = ms(250);

			Resources res = context.getResources();
			defaultB = Bitmap.createScaledBitmap(((BitmapDrawable) res.getDrawable(R.drawable.icon_default)).getBitmap(), ICON_SIZE, ICON_SIZE, true);
			internetB = Bitmap.createScaledBitmap(((BitmapDrawable) res.getDrawable(R.drawable.icon_internet)).getBitmap(), ICON_SIZE, ICON_SIZE, true);
			phoneB = Bitmap.createScaledBitmap(((BitmapDrawable) res.getDrawable(R.drawable.icon_phone)).getBitmap(), ICON_SIZE, ICON_SIZE, true);

			wList = new CopyOnWriteArrayList<WidgetList>();
			folderName = "Loading...";

			if(isAnimationOn) {
				// Larger folders get more steps and faster steps. A size of 5 starts 12 * 30 = 360
				// pixels low. Sizes outside 1 to 20 leave animation at 0, so the panel appears at
				// rest.
				if(folderSize > 0 && folderSize <= 3) { animation = 10; animationSpeed = 20; }
				else if(folderSize > 3 && folderSize <= 6) { animation = 12; animationSpeed = 30; }
				else if(folderSize > 6 && folderSize <= 9) { animation = 14; animationSpeed = 35; }
				else if(folderSize > 9 && folderSize <= 12) { animation = 16; animationSpeed = 40; }
				else if(folderSize > 12 && folderSize <= 14) { animation = 14; animationSpeed = 35; }
				else if(folderSize > 14 && folderSize <= 16) { animation = 15; animationSpeed = 36; }
				else if(folderSize > 16 && folderSize <= 18) { animation = 16; animationSpeed = 37; }
				else if(folderSize > 18 && folderSize <= 20) { animation = 17; animationSpeed = 38; }

				// close counts back up to this value before finishing.
				animationOrigin = animation;
			}
		}

		private void initView() {
			frameR = new RectF();
			folderNameR = new RectF();

			// One rectangle per slot; onDraw replaces the entries for loaded items on each frame.
			appR = new RectF[folderSize];
			for(int i = 0; i < folderSize; i++)
				appR[i] = new RectF();
		}

		protected void onDraw(Canvas canvas) {
			if(folderSize <= 12) {
				// The top rises one MS155 row for each full row after the first; a size of 7 gives
				// (6 / 3) = 2 extra rows, then the slide offset pushes it down.
				frameR.set((dw / 2) - MS230, dh - MS250 - ((folderSize - 1) / 3 * MS155) + (animation * animationSpeed), (dw / 2) + MS230, dh);
				canvas.drawRoundRect(frameR, MS10, MS10, fillBlackAlphaP);
				canvas.drawRoundRect(frameR, MS10, MS10, strokeW2P);

				folderNameR.set(frameR.left, frameR.top - MS45, frameR.left + MS150, frameR.top - MS5);
				canvas.drawRoundRect(folderNameR, MS10, MS10, fillBlackAlphaP);
				canvas.drawRoundRect(folderNameR, MS10, MS10, strokeW2P);
				canvas.drawText(folderName, folderNameR.centerX(), folderNameR.centerY() + MS7, textWhiteP);

				// Only loaded entries are drawn, so a partly loaded folder shows the entries read
				// so far.
				for(int i = 0; i < wList.size(); i++) {
					// The column comes from i % 3 and the row from i / 3, so i = 4 is the middle
					// of the second row.
					if(i % 3 == 0)
						appR[i] = new RectF((dw / 2) - (MS50 * 4), frameR.top + MS20 + ((i / 3) * MS155), (dw / 2) - (MS50 * 2), frameR.top + MS155 + ((i / 3) * MS155));
					else if(i % 3 == 1)
						appR[i] = new RectF((dw / 2) - MS50, frameR.top + MS20 + ((i / 3) * MS155), (dw / 2) + MS50, frameR.top + MS155 + ((i / 3) * MS155));
					else
						appR[i] = new RectF((dw / 2) + (MS50 * 2), frameR.top + MS20 + ((i / 3) * MS155), (dw / 2) + (MS50 * 4), frameR.top + MS155 + ((i / 3) * MS155));
	
					if(wList.get(i).icon == null)
						canvas.drawBitmap(defaultB, appR[i].left, appR[i].top, null);
					else
						canvas.drawBitmap(wList.get(i).icon, appR[i].left, appR[i].top, null);
	
					// An empty second line puts the single label near the bottom of the cell;
					// otherwise two lines are stacked.
					if(wList.get(i).name2.equals(""))
						canvas.drawText(wList.get(i).name1, appR[i].centerX(), appR[i].bottom - MS10, textWhiteP);
					else {
						canvas.drawText(wList.get(i).name1, appR[i].centerX(), appR[i].bottom - MS20, textWhiteP);
						canvas.drawText(wList.get(i).name2, appR[i].centerX(), appR[i].bottom, textWhiteP);
					}
				}
			} else {
				// Rows here are MS65 high with two per row; a size of 15 gives (14 / 2) = 7 extra
				// rows.
				frameR.set((dw / 2) - MS230, dh - MS150 - ((folderSize - 1) / 2 * MS65) + (animation * animationSpeed), (dw / 2) + MS230, dh);
				canvas.drawRoundRect(frameR, MS10, MS10, fillBlackAlphaP);
				canvas.drawRoundRect(frameR, MS10, MS10, strokeW2P);

				folderNameR.set(frameR.left, frameR.top - MS45, frameR.left + MS150, frameR.top - MS5);
				canvas.drawRoundRect(folderNameR, MS10, MS10, fillBlackAlphaP);
				canvas.drawRoundRect(folderNameR, MS10, MS10, strokeW2P);
				canvas.drawText(folderName, folderNameR.centerX(), folderNameR.centerY() + MS7, textWhiteP);

				for(int i = 0; i < wList.size(); i++) {
					// Even indexes go left and odd ones right, so i = 5 is the right cell of the
					// third row.
					if(i % 2 == 0)
						appR[i] = new RectF((dw / 2) - MS220, frameR.top + MS20 + ((i / 2) * MS65), (dw / 2) - MS5, frameR.top + MS75 + ((i / 2) * MS65));
					else
						appR[i] = new RectF((dw / 2) + MS5, frameR.top + MS20 + ((i / 2) * MS65), (dw / 2) + MS220, frameR.top + MS75 + ((i / 2) * MS65));
	
					canvas.drawRoundRect(appR[i], MS10, MS10, strokeWhiteAlphaP);
	
					if(wList.get(i).icon == null)
						canvas.drawBitmap(defaultB, appR[i].left + MS3, appR[i].top + MS3, null);
					else
						canvas.drawBitmap(wList.get(i).icon, appR[i].left + MS3, appR[i].top + MS3, null);
	
					if(wList.get(i).name2.equals(""))
						canvas.drawText(wList.get(i).name1, appR[i].centerX() + (ICON_SIZE / 2), appR[i].centerY() + MS7, textWhiteP);
					else {
						canvas.drawText(wList.get(i).name1, appR[i].centerX() + (ICON_SIZE / 2), appR[i].centerY() - MS5, textWhiteP);
						canvas.drawText(wList.get(i).name2, appR[i].centerX() + (ICON_SIZE / 2), appR[i].centerY() + MS18, textWhiteP);
					}
				}
			}

			// While closing, each frame calls close, which steps the panel down and posts another
			// redraw. Otherwise each frame while animation > 0 takes one step up and posts the
			// next, until the offset reaches 0.
			if(isClosing) close();
			else {
				if(animation > 0) {
					animation--;
					msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}

			super.onDraw(canvas);
		}

		public boolean onTouchEvent(MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				if(!isClosing) {
					tx = (int) event.getX();
					ty = (int) event.getY();

					if(frameR.contains(tx, ty)) {
						// appR has folderSize slots, while wList may hold fewer, so the size check
						// skips slots whose rectangles are still empty.
						for(int i = 0; i < appR.length; i++) {
							if(appR[i].contains(tx, ty) && i < wList.size()) {
								try {
									startActivity(wList.get(i).intent);
									finish();
								} catch(Exception e) {
									// A launch that fails drops the entry, then saveSetting
									// rewrites the file and finishes.
									Toast.makeText(context, "Shortcut does not exist", Toast.LENGTH_SHORT).show();
									wList.remove(i);
									saveSetting();
								}
							}
						}
					} else close();
				}
			}

			return true;
		}

		/**
		 * Writes the layout LoadData reads: name, color and count, then four lines per entry.
		 * Success shows a toast, broadcasts and finishes; an error shows a toast and finishes
		 * without broadcasting.
		 */
		private void saveSetting() {
			OutputStreamWriter dataOut = null;

			try {
				// MODE_PRIVATE replaces the folder file's old contents.
				dataOut = new OutputStreamWriter(openFileOutput(folderNumber + ".ay", Context.MODE_PRIVATE));
				dataOut.write(folderName + "\n");
				dataOut.write(folderColor + "\n");
				dataOut.write(wList.size() + "\n");

				for(int i = 0; i < wList.size(); i++) {
					dataOut.write(wList.get(i).name1 + "\n");
					dataOut.write(wList.get(i).name2 + "\n");
					dataOut.write(wList.get(i).componentName.getPackageName() + "\n");
					dataOut.write(wList.get(i).componentName.getClassName() + "\n");
				}

				dataOut.close();
			} catch(Exception e) {
				Toast.makeText(context, "Error Saving Data", Toast.LENGTH_SHORT).show();
				finish();
				return;
			} finally {
				if(dataOut != null) {
					try {
						dataOut.close();
					} catch(IOException e) {}
				}
			}

			Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
			// Announces the change with the com.mivolio.UPDATE action.
			sendBroadcast(new Intent("com.mivolio.UPDATE"));
			finish();
		}

		/**
		 * The flag makes onDraw keep calling back here, one step per frame, until animation is
		 * back at animationOrigin. With animation off both are 0, so it finishes at once.
		 */
		private void close() {
			isClosing = true;

			if(animation < animationOrigin) {
				animation++;
				msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			} else finish();
		}

		/**
		 * Scales a 480x800 length and truncates it, so with scale 1.5, ms(45) is 67.
		 */
		private int ms(double i) { return (int) (scale * i); }

		class LoadData extends Thread {
			public void run() {
				// Its own message, so that the UI thread's animation never sends the same one.
				Message msg;
				Bitmap tempIcon;
				BufferedReader dataIn = null;
				PackageManager packageManager = getPackageManager();

				try {
					dataIn = new BufferedReader(new InputStreamReader(openFileInput(folderNumber + ".ay")));
					// String.valueOf turns a missing line into the text "null" rather than a null
					// reference.
					folderName = String.valueOf(dataIn.readLine());
					folderColor = Integer.parseInt(dataIn.readLine());
					// The stored count is read past and discarded; the loop runs folderSize times,
					// as the intent gives it.
					Integer.parseInt(dataIn.readLine());

					for(int i = 0; i < folderSize; i++) {
						String tempName1 = String.valueOf(dataIn.readLine());
						String tempName2 = String.valueOf(dataIn.readLine());
						String tempPackageName = String.valueOf(dataIn.readLine());
						String tempClassName = String.valueOf(dataIn.readLine());
						ComponentName tempComponentName = new ComponentName(tempPackageName, tempClassName);

						// These package names mark bookmark and contact entries, which use the
						// built-in icons.
						if(tempPackageName.equals("myBookmarks")) tempIcon = internetB;
						else if(tempPackageName.equals("myContacts")) tempIcon = phoneB;
						else {
							Intent iconIntent = new Intent(Intent.ACTION_MAIN);
							iconIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							iconIntent.setComponent(tempComponentName);

							try {
								// Uses the icon of the first launcher activity that matches. No
								// match, or an icon that is not a BitmapDrawable, falls back to
								// the default.
								final List<ResolveInfo> ri = packageManager.queryIntentActivities(iconIntent, 0);
								tempIcon = ((BitmapDrawable) ri.get(0).loadIcon(packageManager)).getBitmap();
							} catch(Exception e) {
								tempIcon = defaultB;
							}
						}

						wList.add(new WidgetList(tempName1, tempName2, tempComponentName, tempIcon, ICON_SIZE));
						// Without the slide, a redraw follows each entry so items appear as they
						// load; with it, the running slide already redraws.
						if(!isAnimationOn) {
							msg = handler.obtainMessage();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					}

					// A final redraw shows the folder name and every entry once reading ends.
					msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);

					dataIn.close();
				} catch (Exception e) {
					// Any read or parse failure posts message 1, which shows an error toast and
					// finishes.
					msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				} finally {
					if(dataIn != null) {
						try {
							dataIn.close();
						} catch(IOException e) {}
					}
				}
			}
		}
	}
}
