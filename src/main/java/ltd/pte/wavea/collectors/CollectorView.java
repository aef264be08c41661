/*
 * Renders each frame of the collector onto a SurfaceView canvas and owns the RenderThread that
 * calls onDraw. The constructor creates the thread, surfaceCreated starts it, and surfaceDestroyed
 * stops and joins it. onDraw paints in a fixed order: black fill, optional splash, background
 * layers (redrawn or reused from collector.lastFrame), overlay or static text, sprites, dimmed
 * text boxes, the red frame chosen by register R3, color bars, and last the typed page message.
 * All state lives on the shared Collector. Text box visibility changes are posted to
 * collector.handler rather than made during the draw.
 */
package ltd.pte.wavea.collectors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * View component which manage the drawing canvas and start the new thread
 */

final class CollectorView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Counts calls to drawPageText for the current message. Its parity paces both typing and
	 * sound, and it resets to 0 whenever the message text is null.
	 */
	private int frame_cnt = 0;
	private int textOffset = 0;

	/* External variables setting */
	final Collector collector;

	public CollectorView(Collector collector, Context context) {
		super(context);

		/* Set external variables initially */
		this.collector = collector;

		Collector.debugLog();

		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		getHolder().addCallback(this);
        // The thread is only created here; surfaceCreated starts it once the surface exists.
        collector.renderThread= new RenderThread(collector,getHolder(), this);
	}

	/**
	 * Draw the static text items
	 */
	private Canvas drawStaticText(Canvas canvas) {

		// BEGIN: Text separate out ===================================
		ArrayList<TextItem> topText = new ArrayList<TextItem>(collector.staticTopTexts);
		// The loops iterate over copies of the lists, so they work on a snapshot of the
		// collector's texts.
		ArrayList<TextItem> bottomText = new ArrayList<TextItem>(collector.staticBottomTexts);

		// Each item is drawn fully opaque in its own RGB at the shared textSize, with its y used
		// as the text baseline.
		for(TextItem t: topText) {
			int c1 = t.getRed();
			int c2 = t.getGreen();
			int c3 = t.getBlue();
			String sText = t.getText();  
			int xP = t.getX();
			int yP = t.getY(); 

			Paint p = new Paint();
			p.setARGB(255, c1, c2, c3);
			p.setTextSize(collector.textSize);	
			p.setTypeface(Typeface.DEFAULT);
			p.setAntiAlias(true);

			canvas.drawText(sText, xP, yP, p);
		}

		for(TextItem t: bottomText) {
			int c1 = t.getRed();
			int c2 = t.getGreen();
			int c3 = t.getBlue();
			String sText = t.getText();  
			int xP = t.getX();
			int yP = t.getY(); 

			Paint p = new Paint();
			p.setARGB(255, c1, c2, c3);
			p.setTextSize(collector.textSize);	
			p.setTypeface(Typeface.DEFAULT);
			p.setAntiAlias(true);

			canvas.drawText(sText, xP, yP, p);
		}

		return canvas;
		// END: Text separate out =====================================
	}

	/**
	 * Draw the page message, revealing it progressively
	 */
	private void drawPageText(Canvas canvas) {

		try {
			// A null text means there is no message, so the frame counter resets and nothing is
			// drawn.
			String whole_text = collector.pageMessage.getText();
			if (whole_text == null) {
				frame_cnt = 0;
				return;
			}

			// typedLength grows only on even counts, so one more character shows every two frames:
			// counts 0, 2 and 4 reveal a character, while 1, 3 and 5 do not.
			if(frame_cnt % 2 == 0)
				collector.typedLength += 1;
			frame_cnt ++;

			int whole_length = whole_text.length();

			// Clamping to the text length keeps a finished message whole, and hasMoreMessageToPlay
			// is true only while part of the text is still hidden.
			collector.typedLength = collector.typedLength < whole_length ? collector.typedLength : whole_length;
			boolean hasMoreMessageToPlay = collector.typedLength < whole_length ? true : false;
			whole_text = collector.typedLength < whole_length ? whole_text.substring(0, collector.typedLength) : whole_text;

			// The left margin is five columns of the base width, scaled. With baseWidth 640,
			// columnCount 32 and scaleX 1.5 it is 640 / 32 * 5 * 1.5 = 150, and maxWidth leaves
			// the same margin on the right.
			int left = (int) (collector.baseWidth / collector.columnCount * 5 * collector.scaleX);  // left margin
			int maxWidth = canvas.getWidth() - (left*2);
			int y_pos = 0;
			int xParatextSize = Integer.MAX_VALUE;

			// The first baseline sits 120 scaled units plus the scaled messageOffset below
			// screenTop, and each drawn line moves it down by textSize.
			y_pos = Math.round(collector.screenTop + Math.round(120 * collector.scaleY) + Math.round(collector.messageOffset * collector.scaleY));

			// split the text by hard newline
			String text =""; 	
			// b is the offset of the first undrawn character. A segment ending in a newline is
			// drawn whole and the newline skipped; otherwise breakText gives how many characters
			// fit in maxWidth. For "ab\ncd", b goes from 0 to 3 after "ab" and to 5 after "cd",
			// then breakText on the empty rest returns 0 and the loop ends.
			int b = 0;

			Paint p = new Paint();
			p.setARGB(255, 255, 255, 255);
			p.setTextSize(collector.textSize);	
			p.setTypeface(Typeface.DEFAULT);
			p.setAntiAlias(true);

			{
				// start to use paint for text counting
				while(xParatextSize !=0) {
					text = whole_text.substring(b);
					int index = text.indexOf("\n");
					if( index != -1) {
						String newPara = text.substring(0, index);
						canvas.drawText(newPara, left, y_pos, p);
						y_pos += collector.textSize;
						b += newPara.length()+1;
						continue;
					}
					xParatextSize = p.breakText(text, true, maxWidth , null );
					if(xParatextSize == 0) break;
					// Slicing whole_text from b gives the same characters as the start of text.
					String newPara = whole_text.substring( b, b + xParatextSize);
					canvas.drawText(newPara, left, y_pos, p);
					y_pos += collector.textSize;
					b += xParatextSize;
				}
			}

			// Play the typing sound while the message is still being revealed
			if(hasMoreMessageToPlay == false) {
				// Once the whole message is visible, no more typing sound plays.
				return;
			}
			// frame_cnt was already incremented, so this even test holds on the frames where no
			// character was added. That gives one sound per revealed character, one frame after it
			// appears.
			if(frame_cnt % 2 == 0)
				if(hasMoreMessageToPlay == true)
					if(collector.typingSoundEnabled == true) {

						// While StateCheck.isBlocked() is true, the sound is skipped for this
						// frame.
						if(StateCheck.isBlocked() == true) return;

						// play the sound
						if(Collector.typingSound != null)
							Collector.typingSound.play();

					}
		} catch (Exception e) {
			// Any exception ends this frame's message drawing without stopping onDraw.
			Collector.debugLog();
		}
	}

	/**
	 * Draw the overlay text items
	 */
	private Canvas drawOverlayText(Canvas canvas) {

		// BEGIN: Text separate out ===================================
		ArrayList<TextItem> topText = new ArrayList<TextItem>(collector.overlayTopTexts);
		ArrayList<TextItem> bottomText = new ArrayList<TextItem>(collector.overlayBottomTexts);
		// layerTexts are drawn after the top and bottom texts, so they end up above them.
		ArrayList<TextItem> overlayText = new ArrayList<TextItem>(collector.layerTexts);

		// do the top things
		for(TextItem t: topText) {
			int c1 = t.getRed();
			int c2 = t.getGreen();
			int c3 = t.getBlue();
			String sText = t.getText();  
			int xP = t.getX();
			int yP = t.getY(); 

			Paint p = new Paint();
			p.setARGB(255, c1, c2, c3);
			p.setTextSize(collector.textSize);	
			p.setTypeface(Typeface.DEFAULT);
			p.setAntiAlias(true);

			canvas.drawText(sText, xP, yP, p);
		}

		for(TextItem t: bottomText) {
			int c1 = t.getRed();
			int c2 = t.getGreen();
			int c3 = t.getBlue();
			String sText = t.getText();  
			int xP = t.getX();
			int yP = t.getY(); 

			Paint p = new Paint();
			p.setARGB(255, c1, c2, c3);
			p.setTextSize(collector.textSize);	
			p.setTypeface(Typeface.DEFAULT);
			p.setAntiAlias(true);

			canvas.drawText(sText, xP, yP, p);
		}

		// BEGIN: overlay text
		for(TextItem t: overlayText) {
			int c1 = t.getRed();
			int c2 = t.getGreen();
			int c3 = t.getBlue();
			String sText = t.getText();  
			int xP = t.getX();
			int yP = t.getY(); 

			Paint p = new Paint();
			p.setARGB(255, c1, c2, c3);
			p.setTextSize(collector.textSize);	
			p.setTypeface(Typeface.DEFAULT);
			p.setAntiAlias(true);

			canvas.drawText(sText, xP, yP, p);
		}
		// END: overlay text
		return canvas;
		// END: Text separate out =====================================
	}

	//  Main play here
	@Override
	public final void onDraw(Canvas canvas) {

		// Counts background items whose order is 6 to 9. Any such item marks the overlay as active
		// and shows the text boxes.
		int drawBlockCount = 0;

		// The canvas is cleared to black every frame, so a partial draw shows nothing from earlier
		// frames.
		canvas.drawColor(Color.BLACK);
		// Load Splash screen first
		if (collector.showSplash) {
			collector.drawSplash(canvas);
		}

		// While Collector.windowFocused is false, every frame calls onWindowFocusChanged(true).
		if (Collector.windowFocused == false) onWindowFocusChanged(true);

		/*===================================================*/
		// 		Draw Backgrounds [1st Layer]  

		try {

			// The TreeSets order items with DrawItem.compareTo, ascending by layer, so lower
			// layers are drawn first and covered by later ones.
			TreeSet<DrawItem> sorted_pb = new TreeSet<DrawItem>(collector.backgroundItems);
			TreeSet<DrawItem> sorted_fg = new TreeSet<DrawItem>(collector.spriteItems);
			TreeSet<DrawItem> sorted_fg_top = new TreeSet<DrawItem>(collector.topSpriteItems);

			boolean backFlag;	
			int bgChanged = collector.getBackgroundChange(collector.scriptRow);
			int eft_changed = collector.getEffectChange(collector.scriptRow);

			// The background is redrawn when a key wait meets a pending redrawBackground request,
			// or when neither background nor effect changes at the current scriptRow and no key
			// wait is on.
			if (collector.keyWait && collector.redrawBackground ){
				backFlag = true;
			} else {
				backFlag = false;
			}

			if (bgChanged == 0 && eft_changed == 0 && !collector.keyWait) {
				backFlag = true;
			}

			// R22 forces a background redraw while not waiting for a key
			if(Integer.parseInt(collector.registers.get("R22") == null ? "0" : collector.registers.get("R22")) == 1) {
				// Register R22 equal to 1 forces the redraw outside a key wait; a missing R22
				// counts as 0.
				if(!collector.keyWait ) {
					backFlag = true;
				}
			}

			// skipBackgroundDraw is one-shot: it is cleared, and that frame neither redraws nor
			// paints lastFrame, so sprites land on plain black.
			if (collector.skipBackgroundDraw) {
				collector.skipBackgroundDraw = false;
			}else	if (backFlag) {

				// drawn holds the composite of all background items drawn so far in this pass.
				Bitmap drawn = null;

				Iterator<DrawItem> iterator = sorted_pb.iterator();
				while(iterator.hasNext()) {

					DrawItem k = iterator.next();

					if(k.getOrder() == 6 ||  k.getOrder() == 7 ||  k.getOrder() == 8 ||  k.getOrder() == 9 ) {
						drawBlockCount++;
					}

					Bitmap b = k.getBitmap();
					float x = k.getX();
					float y = k.getY();

					// ================================================================
					// Post the pending animation frame event to the UI thread
					if (collector.animFrameEvent != null) {
						// Each background item posts animFrameEvent to the handler and calls
						// syncAnimationFrame while holding the event's lock, so both happen once
						// per item, not once per frame.
						synchronized (collector.animFrameEvent) {
							collector.handler.post(collector.animFrameEvent);

							collector.syncAnimationFrame();
						}
					}

					Collector.debugLog();

					// This draws straight onto the screen canvas; the composite built below is
					// kept for frames that reuse lastFrame.
					canvas.drawBitmap(b, x, y, null);

					// Compose the layers drawn so far into a new frame bitmap
					Bitmap layer_frame_drawn = Bitmap.createBitmap(Math.round(collector.baseWidth * collector.scaleX),  // width
							collector.screen.getHeight(),  	// height
							Bitmap.Config.ARGB_8888); // config
					// Each item gets a fresh bitmap sized to the scaled base width by the screen
					// height. The previous composite is copied in at the origin and the item drawn
					// at its position, so after the loop drawn holds every layer.
					Canvas drawn_canvas  = new Canvas(layer_frame_drawn);
					if(drawn != null)
						drawn_canvas.drawBitmap(drawn,new Matrix(), null);

					// draw the overlay text below the bitmap of layer 99
					if(k.getLayer() == 99) {
						// Overlay text goes only into the composite, beneath the layer 99 bitmap;
						// the screen copy drawn above has none.
						drawn_canvas = drawOverlayText(drawn_canvas);
					}
					drawn_canvas.drawBitmap(b, x, y, null);
					drawn = layer_frame_drawn;
				}

				Collector.debugLog();

				// Clear whole overlay flag  
				if(drawBlockCount <= 0 ) {
					// With no item of order 6 to 9, each text box gets a HideEditTextOnZero posted
					// to the handler, and the visibility change runs later on the handler's
					// thread.
					collector.overlayActive = false;
					Iterator<java.util.Map.Entry<String, Integer>> it = collector.textBoxMap.getViewIds().entrySet().iterator();
					while (it.hasNext()) {
						java.util.Map.Entry<String, Integer> entry = it.next();
						int key = Integer.parseInt(entry.getKey());
						int id = collector.textBoxMap.getViewId(key);
						int visibilityFlag = collector.textBoxMap.getVisibilityFlag(key);

						collector.handler.post(new HideEditTextOnZero(this, id, visibilityFlag));
					}
				}else {
					collector.overlayActive = true;

					// When R23 is greater than 0, highlightTextBox gets R4 as its first argument
					// and register "I" plus R4 as its second. For example, R4 "3" and I3 "2" call
					// highlightTextBox(3, 2); missing values default to "-1".
					int frcnt = Integer.parseInt(collector.registers.get("R23") == null ? "0" : collector.registers.get("R23")); 
					String charBw = collector.registers.get("R4") == null ? "-1" : collector.registers.get("R4");
					String txtBw = collector.registers.get("I"+charBw) == null ? "-1" : collector.registers.get("I"+charBw);

					if (frcnt > 0) {
						collector.highlightTextBox(Integer.parseInt(charBw), Integer.parseInt(txtBw));
					}

					Iterator<java.util.Map.Entry<String, Integer>> it = collector.textBoxMap.getViewIds().entrySet().iterator();
					while (it.hasNext()) {
						java.util.Map.Entry<String, Integer> entry = it.next();
						int key = Integer.parseInt(entry.getKey());
						
						int id = collector.textBoxMap.getViewId(key);
						int visibilityFlag = collector.textBoxMap.getVisibilityFlag(key);

						// In the active case, ShowEditTextOnOne is posted for each text box.
						collector.handler.post(new ShowEditTextOnOne(this, id, visibilityFlag));
					}
					
				}
				// The composite becomes the cached frame, and redrawBackground is cleared so a
				// key-wait redraw happens only once.
				collector.lastFrame = drawn;
				collector.redrawBackground = false;

			}else{
				// Without a redraw, the cached composite from the last redraw is painted at the
				// origin.
				canvas.drawBitmap(collector.lastFrame, 0, 0, null);
			}


			// overlayActive keeps its value from the last redraw, so cached frames choose the same
			// text set.
			if(collector.overlayActive == false) {
				canvas = drawOverlayText(canvas);
			}else {
				canvas = drawStaticText(canvas);
			}


			// Perform sprite drawing here
			for(DrawItem k: sorted_fg) {

					k.getName();

					Bitmap b = k.getBitmap();
					float x = k.getX();
					float y = k.getY();
					// Orders 101, 102 and 103 are skipped while their matching hideEffect flag is
					// set.
					int order = k.getOrder();

					// Skip hidden sprite effects
					if(order==101 && collector.hideEffect101)
						continue;
					if(order == 102 && collector.hideEffect102)
						continue;
					if(order == 103 && collector.hideEffect103)
						continue;

					canvas.drawBitmap(b, x, y, null);

			}

			// Top sprites come after all other sprites, so they draw above them, and only while
			// drawTopSprites is set.
			if(collector.drawTopSprites) {
				for(DrawItem k: sorted_fg_top) {
					Bitmap b = k.getBitmap();
					float x = k.getX();
					float y = k.getY();
					canvas.drawBitmap(b, x, y, null);
				}	
			}
		} catch (Exception e) {
			// An exception anywhere in the layers or sprites is logged and the rest of that block
			// skipped. The dimming, frame, bars and message below still draw.
			Collector.debugLog();
		}
		// End sprite drawing
		// ------------------------------------------------------------------


		// ---------------------------------------------
		// BEGIN: Draw Grey screen for all textbox
		int brightness = 128;

		HashMap<Integer,TextBoxPosition> temp_boxes = new HashMap<Integer,TextBoxPosition>(collector.textBoxPositions);
		ArrayList<Integer> temp_keylist = new ArrayList<Integer>(collector.textBoxIds);
		for(Integer k: temp_keylist) {

			// Register "I" plus the box id gives the box's count. Boxes under 10, or with no
			// register, are left undimmed.
			int frCtn = Integer.parseInt(collector.registers.get("I"+k) == null ? "0" : collector.registers.get("I"+k));
			if(frCtn < 10) continue;

			TextBoxPosition dBox = null;
			if (temp_boxes.containsKey(k)) {

				dBox = temp_boxes.get(k);
			}
			// Dimming is black at alpha 128 of 255, about half opacity, over a textBoxWidth by
			// textBoxHeight rectangle at the box position.
			if(dBox != null) {
				int xTarget = dBox.getX();
				int xTarget2 = xTarget + collector.textBoxWidth;
				int yTarget = dBox.getY();
				int yTarget2 = yTarget + collector.textBoxHeight;


				Rect r = new Rect(xTarget, yTarget, xTarget2, yTarget2);
				Paint paint1 = new Paint();
				paint1.setColor(Color.BLACK);
				paint1.setAlpha(brightness);

				canvas.drawRect(r, paint1);
			}
		}		

		// END: Draw grey screen for all textbox
		// ---------------------------------------
		// BEGIN: Draw the red frame selected by R3

		int drawMBarCnt = Integer.parseInt(collector.registers.get("R3") == null ? "0" : collector.registers.get("R3"));

		// R3 picks a cell of size frameWidth by frameHeight, and 0 or less draws nothing. For 1 to
		// 8 the cell sits in the top row: R3 of 3 with frameWidth 80 gives edges at x 160 and 240,
		// from y 0 to frameHeight.
		if(drawMBarCnt > 0) {

			Paint p = new Paint();
			p.setStrokeWidth(collector.frameStrokeWidth);
			p.setColor(Color.RED);

			if(drawMBarCnt <= 8) {

				int a;
				int b;

				a = drawMBarCnt == 1 ? 0: Math.round(collector.frameWidth * (drawMBarCnt-1));
				b = Math.round(collector.frameWidth * (drawMBarCnt));	

				canvas.drawLine(a, 0, b, 0, p);

				a = drawMBarCnt == 1 ? 0: Math.round(collector.frameWidth * (drawMBarCnt-1));
				b = Math.round(collector.frameWidth * (drawMBarCnt));	

				canvas.drawLine(a, collector.frameHeight, b, collector.frameHeight, p);	


				a = drawMBarCnt == 1 ? 0: Math.round(collector.frameWidth * (drawMBarCnt-1));
				b = 0;

				canvas.drawLine(a, b, a, collector.frameHeight, p);		

				a = Math.round(collector.frameWidth * (drawMBarCnt));	
				b = 0;
				canvas.drawLine(a, b, a, collector.frameHeight, p);				
			}else {
				// Larger counts use the second row. For example, 10 gives 2, which spans x
				// frameWidth to 2*frameWidth and y frameHeight to 2*frameHeight. Multiples of 8
				// give 8, the row's last cell.
				int newDrawMBarCnt = (drawMBarCnt - 1) % 8 + 1;

				int a;
				int b;

				a = newDrawMBarCnt == 1 ? 0: Math.round(collector.frameWidth * (newDrawMBarCnt-1));
				b =Math.round(collector.frameWidth * (newDrawMBarCnt));	

				canvas.drawLine(a, collector.frameHeight, b, collector.frameHeight, p);



				a = newDrawMBarCnt == 1 ? 0: Math.round(collector.frameWidth * (newDrawMBarCnt-1));
				b = Math.round(collector.frameWidth * (newDrawMBarCnt));

				canvas.drawLine(a, collector.frameHeight * 2, b, collector.frameHeight * 2, p);		

				/* Vertical (up-down) */
				a = newDrawMBarCnt == 1 ? 0: Math.round(collector.frameWidth * (newDrawMBarCnt-1));
				b = collector.frameHeight;

				canvas.drawLine(a, b, a, b*2, p);		

				a = newDrawMBarCnt == 1 ? collector.frameWidth: Math.round(collector.frameWidth * (newDrawMBarCnt));
				b = collector.frameHeight;

				canvas.drawLine(a, b, a, b*2, p);		

			}
		}
		// END: Draw the red frame selected by R3


		// BEGIN: Draw color bar backgrounds
		ArrayList<String> bars = new ArrayList<String>(collector.colorBars);
		// Each bar string splits into left, top, right, height, alpha, red, green and blue, and
		// the bottom edge is top plus height. So left 10, top 20, right 300 and height 40 fill
		// from 10,20 to 300,60.
		for(String tb: bars) {
			String[] fields = Collector.splitFields(tb);

			// declare variable
			int left = Integer.parseInt(fields[0]);
			int top = Integer.parseInt(fields[1]);
			int right = Integer.parseInt(fields[2]);
			int height = Integer.parseInt(fields[3]);
			int alpha = Integer.parseInt(fields[4]);
			int red = Integer.parseInt(fields[5]);
			int green = Integer.parseInt(fields[6]);
			int blue = Integer.parseInt(fields[7]);

			Paint p = new Paint();
			Rect barRect = new Rect(left , top, right, top + height);
			p.setARGB(alpha, red, green, blue);
			canvas.drawRect(barRect, p);
		}

		// The page message is drawn last, above every other layer.
		drawPageText(canvas);

	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Collector.debugLog();
	}

	/* Start the thread here */
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		Collector.debugLog();
		// A finished Thread cannot be started again, so a TERMINATED thread is replaced before
		// start.
		if (collector.renderThread.getState() == Thread.State.TERMINATED) {
			collector.renderThread = new RenderThread(collector, getHolder(), this);
		}
		collector.renderThread.setRunning(true);
		collector.renderThread.start();
	}

	/* Kill the thread */
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {

		boolean retry = true;
		// Clearing running ends the loop after its current pass. join is retried after each
		// interrupt until the thread has finished with the surface.
		collector.renderThread.setRunning(false);
		while (retry) {
			try {
				collector.renderThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// do nothing, to be called again
			}
		}

		// Release bitmap
		if(collector.splashBitmap != null){ 
			// The splash bitmap is recycled and its reference cleared once the thread has stopped.
			collector.splashBitmap.recycle(); 
			collector.clearSplashBitmap(); 
		} 

	}

}
