/*
 * Runs a comma-separated script read from assets. loadScenes indexes its rows and scene rows, and
 * analyzeScript runs one row at a time, filling the draw lists, registers, touch areas, fling
 * labels and edit fields. loadScenes must run before analyzeScript, jumpTo, jumpFrom or
 * startScene, since they all index scriptRows or scenes. Flags such as scriptRow, keyWait,
 * sceneChanged and exitLoop are volatile so that writes on one thread are seen on another, and
 * work that creates or removes a view is posted to handler. startScene saves the scene to the
 * default preferences, and jumpTo restores it when R38 holds "5".
 */
package ltd.pte.wavea.collectors;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.view.OptionView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's one Activity. It holds the game state, runs the script of rows in assets and joins
 * the view, the render thread, the title menu and the options panel.
 */
public class Collector extends Activity {

	private static final String TAG = "Collector";
	private static final String SCRIPT = "script.txt";
	private static final long SPLASH_MILLIS = 3000;
	/** The register that a tap sets to "1" when every typed answer is accepted, else "0". */
	private static final String ANSWER_REGISTER = "R20";

	static boolean windowFocused = false;
	static SoundPlayer typingSound;
	public static SoundPlayer soundPlayer;

	/* Sizes, set from the display in onCreate */
	final int baseWidth = 640;
	final int columnCount = 32;
	/**
	 * Screen pixels per script unit; onCreate sets all three to the same value, the display width
	 * over baseWidth.
	 */
	float scaleX = 1;
	float scaleY = 1;
	float scale = 1;
	Display screen;
	/** The window is full screen, so the play area starts at the top of the screen. */
	int screenTop = 0;
	int messageOffset = 520;
	int textSize = 28;
	int frameWidth = 80;
	int frameHeight = 60;
	float frameStrokeWidth = 4;
	int textBoxWidth = 80;
	int textBoxHeight = 60;

	/* Views */
	Handler handler;
	/**
	 * Children in order: the CollectorView at index 0, the menu, the dimming loadingView and the
	 * options panel; edit fields are inserted at index 1.
	 */
	FrameLayout container;
	OverlayMenu menu;
	OptionView contentView;
	View loadingView;
	PopupView overlay;
	private ConditionListener conditionListener;

	/* Rendering */
	SurfaceHolder surfaceHolder;
	RenderThread renderThread;
	volatile boolean renderEnabled = true;
	boolean conditionMet;
	boolean showSplash = true;
	Bitmap splashBitmap;
	Bitmap lastFrame;
	volatile boolean redrawBackground = true;
	boolean skipBackgroundDraw;
	boolean overlayActive;
	Runnable animFrameEvent;
	int imageDrawCount;
	private long startTime;

	/* The script */
	private byte[] script;
	/**
	 * One {byte start, byte length} pair per row, with the line ending left out; row numbers index
	 * this array.
	 */
	int[][] scriptRows;
	/**
	 * Row numbers of every row that starts with "scene,", in file order; scenes[0] is taken as the
	 * title scene, which startScene never saves.
	 */
	int[] scenes;
	int[] sortedScenes;
	volatile int scriptRow = -1;
	int sequenceState = 1;
	volatile boolean sceneChanged;
	volatile boolean keyWait;
	volatile boolean exitLoop;
	boolean drawImageFlag;
	volatile boolean scriptPaused = true;
	boolean scriptRunning;
	private int backgroundChangeRow = -1;
	private int effectChangeRow = -1;
	/**
	 * Script variables kept as strings; the if row and highlightTextBox read an absent register as
	 * "0".
	 */
	final HashMap<String, String> registers = new HashMap<String, String>();

	/* What the rows draw */
	final ArrayList<DrawItem> backgroundItems = new ArrayList<DrawItem>();
	final ArrayList<DrawItem> spriteItems = new ArrayList<DrawItem>();
	final ArrayList<DrawItem> topSpriteItems = new ArrayList<DrawItem>();
	final ArrayList<TextItem> staticTopTexts = new ArrayList<TextItem>();
	final ArrayList<TextItem> staticBottomTexts = new ArrayList<TextItem>();
	final ArrayList<TextItem> overlayTopTexts = new ArrayList<TextItem>();
	final ArrayList<TextItem> overlayBottomTexts = new ArrayList<TextItem>();
	final ArrayList<TextItem> layerTexts = new ArrayList<TextItem>();
	final ArrayList<String> colorBars = new ArrayList<String>();
	final ArrayList<Integer> textBoxIds = new ArrayList<Integer>();
	final HashMap<Integer, TextBoxPosition> textBoxPositions = new HashMap<Integer, TextBoxPosition>();
	final HashMap<String, String[]> touchAreas = new HashMap<String, String[]>();
	final EditFieldManager textBoxMap = new EditFieldManager(this);
	TextItem pageMessage = new TextItem(null, 0, 0, 255, 255, 255);
	/**
	 * Characters of pageMessage shown so far; a msg row sets it to 0 and a tap sets it to the full
	 * length.
	 */
	int typedLength;
	boolean typingSoundEnabled = true;
	boolean hideEffect101;
	boolean hideEffect102;
	boolean hideEffect103;
	boolean drawTopSprites;

	/* Input */
	String leftFlingLabel;
	String rightFlingLabel;
	String downFlingLabel;
	boolean leftFlingDisabled = true;
	boolean rightFlingDisabled = true;
	boolean downFlingDisabled = true;
	volatile boolean inputEnabled = true;
	volatile boolean menuShown;
	volatile boolean busy;
	boolean pending;
	boolean autoMode;
	volatile boolean loading;
	/** Locked until the splash is over and the title menu opens. */
	volatile boolean inputLocked = true;
	boolean waitingForClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler();
		screen = getWindowManager().getDefaultDisplay();
		// Example: a display 1080 pixels wide gives 1080 / 640 = 1.6875.
		scale = screen.getWidth() / (float) baseWidth;
		scaleX = scale;
		scaleY = scale;
		// Two rows of eight cells fill the 120-unit top band.
		frameWidth = Math.round(baseWidth * scale / 8);
		frameHeight = Math.round(60 * scale);
		textBoxWidth = frameWidth;
		textBoxHeight = frameHeight;
		textSize = Math.round(28 * scale);
		frameStrokeWidth = 4 * scale;

		startTime = SystemClock.uptimeMillis();
		splashBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
		typingSound = new SoundPlayer(this, R.raw.typing, false);
		soundPlayer = new SoundPlayer(this, R.raw.music, true);

		container = new FrameLayout(this);
		container.setId(222);

		CollectorView view = new CollectorView(this, this);
		view.setOnTouchListener(new GestureHandler(this, this, null));
		container.addView(view);

		menu = new OverlayMenu(this);
		menu.setListener(new CollectorEventAdapter(this));
		container.addView(menu);

		loadingView = new View(this);
		loadingView.setBackgroundColor(0xC0000000);
		loadingView.setVisibility(View.INVISIBLE);
		container.addView(loadingView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Inflated with the container for its layout params but not attached, then added last so
		// it lies above every other child.
		contentView = (OptionView) getLayoutInflater().inflate(R.layout.option, container, false);
		contentView.setCallback(new CollectorViewCallback(this));
		contentView.setVisibility(View.INVISIBLE);
		container.addView(contentView);

		setContentView(container);

		conditionListener = new ConditionCallback(this);
		handler.post(new ActivityReportRunnable(this, this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		StateCheck.setBlocked(false);
		renderEnabled = true;
		if (Prefs.isMusicEnabled(this))
			soundPlayer.play();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StateCheck.setBlocked(true);
		renderEnabled = false;
		soundPlayer.pause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		windowFocused = hasFocus;
		conditionMet = hasFocus;
		conditionListener.onConditionChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the default handling that would finish the Activity
		// never runs; a SyncRunnable is posted instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.post(new SyncRunnable(this));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* Trace points. Their messages were dropped; each logs where it was called from. */
	private static void trace() {
		// Stack frame 0 is trace and frame 1 is the wrapper such as debugLog, so frame 2 is the
		// wrapper's caller; the stack is only built when debug logging is on for TAG.
		if (Log.isLoggable(TAG, Log.DEBUG))
			Log.d(TAG, "at " + new Throwable().getStackTrace()[2]);
	}

	static void debugLog() {
		trace();
	}

	static void finishFrame() {
		trace();
	}

	static void onImageDrawn() {
		trace();
	}

	/** Leaves the game: takes away a popup on show, then finishes. */
	static void leaveGame(Collector c) {
		// The removal is posted, so it runs on the main thread after finish has been called.
		c.handler.post(new RemoveViewRunnable(c));
		c.finish();
	}

	/** Resumes rendering. */
	static void resumeRendering(Collector c) {
		c.renderEnabled = true;
	}

	/** Shows the how-to-play popup. */
	static void showHowToPlay(Collector c) {
		c.handler.post(new AddOverlayRunnable(c, c, c.getWindow()));
	}

	/** Forgets the popup that was taken away. */
	static void forgetOverlay(Collector c) {
		c.overlay = null;
	}

	static String[] splitFields(String row) {
		// The limit -1 keeps trailing empty fields: "a,b," gives ["a", "b", ""] rather than ["a",
		// "b"].
		return row.split(",", -1);
	}

	/* Settings */
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean isAutoSave(Context context) {
		// Stored as an int; a missing key reads as 1, so auto-save is on until it is set
		// otherwise.
		return prefs(context).getInt("auto_save", 1) == 1;
	}

	public static void setAutoSave(Context context, int value) {
		prefs(context).edit().putInt("auto_save", value).commit();
	}

	public static boolean isPushEnabled(Context context) {
		return prefs(context).getBoolean("push", true);
	}

	public static void setPushEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean("push", enabled).commit();
	}

	static boolean canResume(Context context) {
		return prefs(context).contains("save_scene");
	}

	final String getUserAgent() {
		return "Collectors/1.0 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; "
				+ Locale.getDefault() + ")";
	}

	/* The script */

	/**
	 * Reads the script from assets and indexes its rows (byte index and length) and the rows that
	 * start a scene.
	 */
	final void loadScenes() {
		loading = true;
		try {
			InputStream in = getAssets().open(SCRIPT);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			script = out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + SCRIPT, e);
		}

		ArrayList<int[]> rows = new ArrayList<int[]>();
		ArrayList<Integer> sceneRows = new ArrayList<Integer>();
		int start = 0;
		// The loop runs up to script.length so that a last row with no newline is still indexed; a
		// file that ends in a newline gets a final empty row. Example: "scene,a\r\nmsg,hi" gives
		// rows {0, 7} and {9, 6}.
		for (int i = 0; i <= script.length; i++) {
			if (i == script.length || script[i] == '\n') {
				int length = i - start;
				if (length > 0 && script[start + length - 1] == '\r')
					length--;
				// rows.size() is read before the add, so it is the number of the row just found.
				if (new String(script, start, length, StandardCharsets.UTF_8).startsWith("scene,"))
					sceneRows.add(rows.size());
				rows.add(new int[] { start, length });
				start = i + 1;
			}
		}
		scriptRows = rows.toArray(new int[rows.size()][]);
		scenes = new int[sceneRows.size()];
		for (int i = 0; i < scenes.length; i++)
			scenes[i] = sceneRows.get(i);
		loading = false;
	}

	final byte[] readScriptBytes(int index, int length) {
		return Arrays.copyOfRange(script, index, index + length);
	}

	private String rowText(int row) {
		return new String(readScriptBytes(scriptRows[row][0], scriptRows[row][1]), StandardCharsets.UTF_8);
	}

	/** The text after the first n fields of a row. */
	private static String rest(String row, int n) {
		// Example: rest("text,0,10,20,255,0,0,Hi, you", 7) steps over seven commas and returns
		// "Hi, you", so commas in the last field survive.
		int index = -1;
		for (int i = 0; i < n; i++)
			index = row.indexOf(',', index + 1);
		return row.substring(index + 1);
	}

	private int scaled(String value) {
		// Example: "100" at scale 1.6875 gives round(168.75) = 169; text that is not a number
		// throws NumberFormatException.
		return Math.round(Integer.parseInt(value) * scale);
	}

	/** Runs one row of the script. */
	final void analyzeScript(byte[] bytes) {
		String row = new String(bytes, StandardCharsets.UTF_8);
		String[] f = splitFields(row);
		// The branches below read fields by position, so a row with too few fields throws
		// ArrayIndexOutOfBoundsException.
		String command = f[0];

		if (command.equals("scene")) {
			// Running into the next scene starts it.
			jumpTo(f[1]);
		} else if (command.equals("img")) {
			Bitmap bitmap;
			try {
				InputStream in = getAssets().open("img/" + f[2]);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("cannot read image " + f[2], e);
			}
			// Scaled by the same factor as the positions; the floor of 1 keeps createScaledBitmap
			// from getting a zero size, which it rejects.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			DrawItem item = new DrawItem(this, bitmap, scaled(f[3]), scaled(f[4]) + screenTop,
					Integer.parseInt(f[5]), Integer.parseInt(f[6]), f[2]);
			// Field 1 picks the layer: "0" background, "1" sprites, any other value the top
			// sprites.
			if (f[1].equals("0")) {
				backgroundItems.add(item);
				backgroundChangeRow = scriptRow;
			} else if (f[1].equals("1")) {
				spriteItems.add(item);
			} else {
				topSpriteItems.add(item);
			}
		} else if (command.equals("text")) {
			// Fields: list number, x, y, red, green, blue, then the text, which may itself hold
			// commas.
			TextItem item = new TextItem(rest(row, 7), scaled(f[2]), scaled(f[3]) + screenTop,
					Integer.parseInt(f[4]), Integer.parseInt(f[5]), Integer.parseInt(f[6]));
			ArrayList<TextItem>[] lists = textLists();
			// The list number indexes textLists: 0 and 1 are the static top and bottom texts, 2
			// and 3 the overlay top and bottom texts, 4 the layer texts; any other number throws.
			lists[Integer.parseInt(f[1])].add(item);
		} else if (command.equals("msg")) {
			// Starts a new page: typing restarts from the first character, and the script waits on
			// keyWait until handleSingleTap clears it.
			typedLength = 0;
			pageMessage = new TextItem(rest(row, 1), 0, 0, 255, 255, 255);
			redrawBackground = true;
			waitingForClick = true;
			inputEnabled = true;
			keyWait = true;
		} else if (command.equals("set")) {
			setVariable(f[1], f[2]);
		} else if (command.equals("jump")) {
			jumpTo(f[1]);
		} else if (command.equals("if")) {
			// Example: "if,R5,1,done" goes to "label,done" only when R5 holds "1"; an unset R5
			// compares as "0".
			String value = registers.get(f[1]) == null ? "0" : registers.get(f[1]);
			// The search starts at the current row, so an if can only reach labels at or after
			// itself.
			if (value.equals(f[2]))
				jumpFrom(f[3], scriptRow);
		} else if (command.equals("area")) {
			// Fields after the name are kept; the first four are scaled to pixels and the rest
			// stay as text, so an area row needs at least six fields.
			String[] area = Arrays.copyOfRange(f, 2, f.length);
			for (int i = 0; i < 4; i++)
				area[i] = Integer.toString(scaled(area[i]));
			touchAreas.put(f[1], area);
		} else if (command.equals("box")) {
			int box = Integer.parseInt(f[1]);
			textBoxIds.add(box);
			textBoxPositions.put(box, new TextBoxPosition(scaled(f[2]), scaled(f[3]) + screenTop));
		} else if (command.equals("fling")) {
			// Example: "fling,left" disables the left fling; "fling,left,next" enables it with the
			// label "next". Any direction other than left or right is treated as down.
			String label = f.length > 2 ? f[2] : null;
			if (f[1].equals("left")) {
				leftFlingLabel = label;
				leftFlingDisabled = label == null;
			} else if (f[1].equals("right")) {
				rightFlingLabel = label;
				rightFlingDisabled = label == null;
			} else {
				downFlingLabel = label;
				downFlingDisabled = label == null;
			}
		} else if (command.equals("field")) {
			// Posted because it builds a view; the fields are number, x, y, width, flag and
			// prompt, then the answers, which may hold commas.
			handler.post(new AddFieldRunnable(this, Integer.parseInt(f[1]), scaled(f[2]),
					scaled(f[3]) + screenTop, scaled(f[4]), Integer.parseInt(f[5]), f[6], rest(row, 7)));
		} else if (command.equals("bar")) {
			// Stored as one string of pixel values followed by the unscaled rest of the row.
			colorBars.add(scaled(f[1]) + "," + (scaled(f[2]) + screenTop) + "," + scaled(f[3]) + ","
					+ scaled(f[4]) + "," + rest(row, 5));
		} else if (command.equals("flag")) {
			// Only "1" switches a flag on; any name other than top, e101 and e102 sets
			// hideEffect103.
			boolean on = f[2].equals("1");
			if (f[1].equals("top")) {
				drawTopSprites = on;
			} else {
				if (f[1].equals("e101"))
					hideEffect101 = on;
				else if (f[1].equals("e102"))
					hideEffect102 = on;
				else
					hideEffect103 = on;
				effectChangeRow = scriptRow;
			}
		} else if (command.equals("draw")) {
			drawImageFlag = true;
		}
	}

	@SuppressWarnings("unchecked")
	private ArrayList<TextItem>[] textLists() {
		return new ArrayList[] { staticTopTexts, staticBottomTexts, overlayTopTexts, overlayBottomTexts, layerTexts };
	}

	/**
	 * Clears what the last scene drew and set; with auto-save on, saves this scene and the
	 * registers (the title scene is not saved).
	 */
	final void startScene(int row) {
		backgroundItems.clear();
		spriteItems.clear();
		topSpriteItems.clear();
		for (ArrayList<TextItem> list : textLists())
			list.clear();
		colorBars.clear();
		textBoxIds.clear();
		textBoxPositions.clear();
		// Touch areas are cleared at once, while the edit fields are removed later on the UI
		// thread.
		clearTouchAreas();
		clearEditFields();
		pageMessage = new TextItem(null, 0, 0, 255, 255, 255);
		leftFlingLabel = null;
		rightFlingLabel = null;
		downFlingLabel = null;
		leftFlingDisabled = true;
		rightFlingDisabled = true;
		downFlingDisabled = true;
		hideEffect101 = false;
		hideEffect102 = false;
		hideEffect103 = false;
		drawTopSprites = false;
		redrawBackground = true;

		// The saved label is field 1 of the scene row, and the registers are copied into a new map
		// before being turned into JSON; scenes must not be empty here.
		if (row != scenes[0] && isAutoSave(this)) {
			prefs(this).edit()
					.putString("save_scene", splitFields(rowText(row))[1])
					.putString("save_registers", new JSONObject(new HashMap<String, String>(registers)).toString())
					.commit();
		}
	}

	/**
	 * Starts the scene with this label. R38 = "5" resumes the saved scene and registers instead.
	 */
	final void jumpTo(String label) {
		// Example: with R38 = "5" and a saved scene "s3", jumpTo("s1") goes to s3 with the saved
		// registers; with no saved scene the given label is kept.
		if ("5".equals(registers.get("R38"))) {
			SharedPreferences p = prefs(this);
			label = p.getString("save_scene", label);
			try {
				// If the saved JSON cannot be parsed, the constructor throws before the clear, so
				// the current registers stay as they are.
				JSONObject saved = new JSONObject(p.getString("save_registers", "{}"));
				registers.clear();
				for (Iterator<String> it = saved.keys(); it.hasNext();) {
					String key = it.next();
					registers.put(key, saved.getString(key));
				}
			} catch (JSONException e) {
				Log.e(TAG, "saved registers unreadable", e);
			}
			// Removed after the restore, so restored registers cannot trigger it again on the next
			// jump unless a row sets it again.
			registers.remove("R38");
		}
		// The first scene row whose label matches wins; an unknown label only logs an error and
		// leaves scriptRow as it was.
		for (int row : scenes) {
			if (splitFields(rowText(row))[1].equals(label)) {
				scriptRow = row;
				// sceneChanged and exitLoop signal the change of scene; clearing keyWait drops any
				// pending wait for a tap.
				sceneChanged = true;
				exitLoop = true;
				keyWait = false;
				return;
			}
		}
		Log.e(TAG, "no scene " + label);
	}

	/** Goes on after the row labelled so, searching from row on. */
	final void jumpFrom(String label, int row) {
		// Only a row equal to "label,<name>" matches, with no extra fields or spaces.
		String target = "label," + label;
		for (int r = Math.max(row, 0); r < scriptRows.length; r++) {
			if (rowText(r).equals(target)) {
				// Only scriptRow and keyWait change, so the jump stays inside the current scene.
				scriptRow = r;
				keyWait = false;
				return;
			}
		}
		Log.e(TAG, "no label " + label + " after row " + row);
	}

	final void setVariable(String name, String value) {
		registers.put(name, value);
	}

	/** Shows what the registers now hold. */
	final void applyVariables() {
		refresh();
	}

	final int getBackgroundChange(int row) {
		// Gives 1 only for the row that last added a background image; getEffectChange works the
		// same way for the effect flags.
		return row == backgroundChangeRow ? 1 : 0;
	}

	final int getEffectChange(int row) {
		return row == effectChangeRow ? 1 : 0;
	}

	/**
	 * Counts R23 down by one. On odd counts the box's I register is raised by 10, which dims the
	 * box, so the box blinks until R23 reaches 0 and it is back at its value.
	 */
	final void highlightTextBox(int box, int value) {
		// Example: R23 = "4" and value 3 give count 3, I<box> = 13 and a posted refresh; called
		// next with 13, count 2 puts it back to 3, and so on until count 0 gives 3 and nothing is
		// posted. An unset R23 gives -1, where -1 % 2 is -1, so the box keeps its value.
		int count = Integer.parseInt(registers.get("R23") == null ? "0" : registers.get("R23")) - 1;
		// A value already raised by 10 is brought back first, so 13 and 3 share the base 3.
		int base = value >= 10 ? value - 10 : value;
		setVariable("R23", Integer.toString(count));
		setVariable("I" + box, Integer.toString(count % 2 == 1 ? base + 10 : base));
		if (count > 0)
			handler.post(new RefreshRunnable(this));
	}

	final void refresh() {
		redrawBackground = true;
	}

	/* Input */

	final boolean isTouchAreaEnabled() {
		// Touch areas only count while the script waits for a tap.
		return keyWait && !touchAreas.isEmpty();
	}

	final void clearTouchAreas() {
		touchAreas.clear();
	}

	/** Hides the keyboard and removes every edit field. */
	final void clearEditFields() {
		// The keys are field numbers stored as strings; they are copied into a list, so each
		// removal, posted for later, works from a fixed list.
		for (String key : new ArrayList<String>(textBoxMap.getViewIds().keySet()))
			handler.post(new HideKeyboardRunnable(this, Integer.parseInt(key)));
	}

	/** Blocks input until the next frame is drawn. */
	final void prepareJump() {
		busy = true;
		pending = true;
		animFrameEvent = new ResetFlagsRunnable(this);
	}

	final void syncAnimationFrame() {
		animFrameEvent = null;
	}

	/**
	 * A tap first shows the whole message, then goes on. With edit fields shown, it checks each
	 * typed text against the field's answers first and removes the fields.
	 */
	final boolean handleSingleTap(MotionEvent ev) {
		// Returns false, leaving the tap unhandled, while the menu is up, during a jump, before
		// the menu first opens, or when no message is waiting.
		if (menuShown || busy || inputLocked || !keyWait)
			return false;
		String text = pageMessage.getText();
		// Example: "Hello" with typedLength 2 becomes 5 and the tap is used up; keyWait stays set,
		// so a second tap is needed to go on.
		if (text != null && typedLength < text.length()) {
			typedLength = text.length();
			return true;
		}
		HashMap<String, Integer> fields = new HashMap<String, Integer>(textBoxMap.getViewIds());
		if (!fields.isEmpty()) {
			boolean accepted = true;
			for (String key : fields.keySet()) {
				int fieldNo = Integer.parseInt(key);
				EditText editText = (EditText) findViewById(textBoxMap.getViewId(fieldNo));
				// All whitespace is removed, so " a b " is checked as "ab"; a field whose view is
				// gone counts as empty.
				String typed = editText == null ? "" : editText.getText().toString().replaceAll("\\s", "");
				// &= is used instead of &&, so every field is checked and every removal posted
				// even after a wrong answer.
				accepted &= textBoxMap.containsValue(fieldNo, typed);
				handler.post(new HideKeyboardRunnable(this, fieldNo));
			}
			setVariable(ANSWER_REGISTER, accepted ? "1" : "0");
		}
		// Ends the wait so the script goes on, whatever the answers were.
		keyWait = false;
		return true;
	}

	/** Adds an edit field on the UI thread, in the FrameLayout 222. */
	final void addEditField(int fieldNo, int x, int y, int width, int flag, String prompt, String answers) {
		textBoxMap.addField(fieldNo, answers, flag);
		EditText editText = new EditText(this);
		editText.setId(textBoxMap.getViewId(fieldNo));
		editText.setSingleLine(true);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		editText.setText(prompt);
		editText.setBackgroundColor(0xFFFFFFFF);
		editText.setTextColor(0xFF000000);
		editText.setVisibility(View.GONE);
		editText.setOnKeyListener(new EnterKeyListener(this));
		editText.setOnFocusChangeListener(new FocusChangeListener(this));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = x;
		params.topMargin = y;
		// Above the view, below the menu and the options panel.
		container.addView(editText, 1, params);
		// The next drawn frame shows or hides it, as it does every field.
		refresh();
	}

	/* Splash, menu and options */

	/** Ends the splash after its time; then the script runs and the title menu opens. */
	final void prepareFrame() {
		// Can only pass once, since showSplash is cleared in the same step.
		if (showSplash && SystemClock.uptimeMillis() - startTime >= SPLASH_MILLIS) {
			showSplash = false;
			scriptPaused = false;
			handler.post(new OpenMenuRunnable(this));
		}
	}

	final void drawSplash(Canvas canvas) {
		if (splashBitmap != null)
			canvas.drawBitmap(splashBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
	}

	final void clearSplashBitmap() {
		splashBitmap = null;
	}

	final void openMenu() {
		// Input is first unlocked here; menuShown then keeps taps off the game while the menu is
		// up.
		inputLocked = false;
		menuShown = true;
		handler.post(new ApplyStateRunnable(this, canResume(this), true));
		menu.show();
	}

	final void closeMenu() {
		menuShown = false;
		menu.close();
	}

	final void onThirdMenuClick() {
		handler.post(new HideStateRunnable(this));
		// Shows the dimming layer and the options panel over the game.
		loadingView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.VISIBLE);
	}

	final void handleSecondAction() {
		openMenu();
	}

	final void onPopupDismissed() {
		openMenu();
	}
}
