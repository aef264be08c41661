/*
 * Runs the frame loop. While running is set, and on passes that FrameTimer.sync allows while
 * renderEnabled holds, it locks the surface canvas and draws a frame through CollectorView.onDraw.
 * It then advances the scene sequence and runs script rows until one asks to stop, and finally
 * posts the canvas.
 */
package ltd.pte.wavea.collectors;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.Arrays;

/**
 * View thread for animation drawing 
 */

final class RenderThread extends Thread {
	private CollectorView view;
	private boolean running = false;
	final Collector collector;

	/**
	 * The holder is stored on the collector, and run locks and synchronizes on that shared field.
	 */
	public RenderThread(Collector collector, SurfaceHolder surfaceHolder, CollectorView view) {
		this.collector = collector;
		collector.surfaceHolder = surfaceHolder;
		this.view = view;
	}

	public void setRunning(boolean run) {
		running = run;
	}

	@Override
	public void run() {
		Canvas c;

		FrameTimer syncProcess = new FrameTimer();

		// This is true on the first pass so the first frame draws; after that, sync() decides.
		boolean frameSkip = true;

		while (running) {
			c = null;
			collector.exitLoop = false;

			/**
			 * Check whether we should update next frame 
			 */
			if (frameSkip && collector.renderEnabled) {
				try {
					c = collector.surfaceHolder.lockCanvas();
					synchronized (collector.surfaceHolder) {					
						if (c != null) {
							collector.prepareFrame();
							view.onDraw(c);
							Collector.finishFrame();
						}

						// State 1 loads and sorts the scenes and moves to state 2. State 2 sets
						// scriptRow to scenes[0] and falls into state 3, which starts that row's
						// scene only when sceneChanged is set.
						switch(collector.sequenceState) {
						case 1:
							Collector.debugLog();
							collector.loadScenes();
							collector.sortedScenes = collector.scenes.clone();
							Arrays.sort(collector.sortedScenes);
							collector.scriptRow = -1;
							collector.sequenceState = 2;
							break;
						case 2:
							Collector.debugLog();
							collector.sceneChanged = true;
							collector.scriptRow = collector.scenes[0];
							Collector.debugLog();
							collector.sequenceState = 3;
							// fall through
						case 3:
							if(collector.sceneChanged) {
								Collector.debugLog();
								collector.sceneChanged = false;
								collector.startScene(collector.scriptRow);
							}
							break;

						default:
						}
						if (!collector.keyWait && !collector.scriptPaused){

							collector.scriptRunning = true;
							Collector.debugLog();
							// scriptRow is incremented before reading, so starting from -1 the
							// first row read is 0. The loop ends once keyWait, drawImageFlag or
							// exitLoop is set.
							while (collector.keyWait == false && collector.drawImageFlag == false && collector.exitLoop == false) {
								collector.scriptRow++;
								Collector.debugLog();
								collector.analyzeScript(collector.readScriptBytes(collector.scriptRows[collector.scriptRow][0],collector.scriptRows[collector.scriptRow][1]));
							}

							if (collector.drawImageFlag == true) {
								collector.drawImageFlag = false; 
								Collector.onImageDrawn();
								collector.imageDrawCount++;
							}								
						}
					}

				} finally {

					// The canvas is posted in finally, even if drawing or the script throws.
					if (c != null) {
						collector.surfaceHolder.unlockCanvasAndPost(c);						
					}
				}
			}

			// syncProcess
			frameSkip = syncProcess.sync();
		}
	}
}
