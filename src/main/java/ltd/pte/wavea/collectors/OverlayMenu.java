/*
 * Full-screen menu panel made of two parts. Header and footer strips are scaled to the screen
 * width, and a vertical group of three MenuButtons sits centred below the middle. Each button's
 * click goes through its own listener class to the optional MenuListener. The panel starts
 * invisible. show and close fade it in over 100 ms and out over 300 ms, and the animation
 * listeners apply visibility at the start and end of each fade, while hide and setVisibleState
 * change visibility at once.
 */
package ltd.pte.wavea.collectors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Fullscreen overlay panel with three clickable buttons.
 */
public final class OverlayMenu extends FrameLayout {

    /**
     * Package-visible so the animation listeners can set each button's visibility.
     */
    MenuButton firstButton;
    MenuButton secondButton;
    MenuButton thirdButton;

    /**
     * Written by each MenuButton constructor; it holds the last-built button's bitmap height when
     * the group's top margin is computed.
     */
    float buttonHeight;

    /**
     * Null until setListener is called; the click listeners skip forwarding while it is null.
     */
    MenuListener listener;

    // Screen width relative to 480px
    private float scale = 2.0F;

    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Set by show and cleared by close; ShowAnimationListener uses it to decide whether the
     * buttons appear.
     */
    boolean shown;

    public OverlayMenu(final Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final LinearLayout buttonGroup = new LinearLayout(context);
        buttonGroup.setOrientation(LinearLayout.VERTICAL);

        // Header strip at top of screen
        final ImageView topStrip = new ImageView(context);
        topStrip.setImageResource(R.drawable.op_top);
        topStrip.setAdjustViewBounds(true);
        topStrip.setScaleType(ImageView.ScaleType.MATRIX);
        final FrameLayout.LayoutParams topHeader =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        topHeader.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(topStrip, topHeader);

        // Footer strip at bottom of screen
        final ImageView bottomStrip = new ImageView(context);
        bottomStrip.setImageResource(R.drawable.op_bottom);
        bottomStrip.setAdjustViewBounds(true);
        bottomStrip.setScaleType(ImageView.ScaleType.MATRIX);
        final FrameLayout.LayoutParams bottomFooter =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomFooter.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(bottomStrip, bottomFooter);

        // Use actual screen size for full-screen scaling
        final WindowManager windowManager =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        final Display disp = windowManager.getDefaultDisplay();
        final int screenWidth = disp.getWidth();
        final int screenHeight = disp.getHeight();
        // For example, a 1080 px wide screen gives 1080 / 480 = 2.25.
        scale = screenWidth / 480.0F;

        // Scale both strips uniformly to fit screen width
        final Bitmap rawTop = BitmapFactory.decodeResource(
                getResources(), R.drawable.op_top);
        final Bitmap rawBottom = BitmapFactory.decodeResource(
                getResources(), R.drawable.op_bottom);

        // Both strips use one ratio, taken from the top strip, so the footer keeps its width
        // relative to the header. For example, a 720 px top on a 1080 px screen gives a ratio of
        // 0.667, so the top is scaled to 1080 px wide and a 120 px height becomes 180.
        final float ratio = (float) rawTop.getWidth() / screenWidth;
        final int scaledW = (int) (rawTop.getWidth() / ratio);
        final int topH = (int) (rawTop.getHeight() / ratio);
        final int bottomW = (int) (rawBottom.getWidth() / ratio);
        final int bottomH = (int) (rawBottom.getHeight() / ratio);

        final Bitmap scaledTop = Bitmap.createScaledBitmap(rawTop, scaledW, topH, true);
        final Bitmap scaledBottom = Bitmap.createScaledBitmap(rawBottom, bottomW, bottomH, true);
        // Only the scaled copies are shown, so the raw bitmaps are recycled after scaling, unless
        // scaling to the same size handed back the raw bitmap itself.
        if (scaledTop != rawTop) rawTop.recycle();
        if (scaledBottom != rawBottom) rawBottom.recycle();

        // Replaces the resource drawables set earlier with the scaled bitmaps.
        topStrip.setImageBitmap(scaledTop);
        bottomStrip.setImageBitmap(scaledBottom);

        firstButton = new MenuButton(this, context, R.drawable.b1_1, R.drawable.b1_2);
        firstButton.setOnClickListener(new FirstButtonListener(this));
        buttonGroup.addView(firstButton);

        secondButton = new MenuButton(this, context, R.drawable.b2_1, R.drawable.b2_2);
        // Only the second button gets the overlay image that setToggled shows when the button is
        // switched off.
        secondButton.addOverlayImage(context);
        secondButton.setOnClickListener(new SecondButtonListener(this));
        buttonGroup.addView(secondButton);

        thirdButton = new MenuButton(this, context, R.drawable.b3_1, R.drawable.b3_2);
        thirdButton.setOnClickListener(new ThirdButtonListener(this));
        buttonGroup.addView(thirdButton);

        // Center the button group on screen
        final FrameLayout.LayoutParams containerParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        // Offset downwards by most of a button's height
        containerParams.topMargin = (int) ((0.875F * buttonHeight) + 0.5F);
        addView(buttonGroup, containerParams);

        // Stays hidden until show or setVisibleState makes it visible.
        setVisibility(View.INVISIBLE);

        showAnimation = new AlphaAnimation(0.0F, 1.0F);
        showAnimation.setDuration(100);
        showAnimation.setAnimationListener(new ShowAnimationListener(this));

        hideAnimation = new AlphaAnimation(1.0F, 0.0F);
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new HideAnimationListener(this));
    }

    /**
     * Hides at once with no fade, leaving shown and each button's visibility unchanged.
     */
    public final void hide() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * Fades in; the buttons show as the fade starts.
     */
    public final void show() {
        // Set before the animation starts, because ShowAnimationListener reads it as the fade
        // begins and then makes the buttons visible.
        shown = true;
        startAnimation(showAnimation);
    }

    /**
     * Fades out; the panel becomes invisible when the fade ends.
     */
    public final void close() {
        // Cleared first. The buttons keep their current visibility during the fade, and the panel
        // becomes invisible when the fade ends.
        shown = false;
        startAnimation(hideAnimation);
    }

    public final void setListener(final MenuListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the panel at once without a fade. The visible flag controls only the three buttons,
     * and shown is left unchanged.
     */
    public final void setVisibleState(final boolean visible) {
        setVisibility(View.VISIBLE);
        int buttonVisibility = visible ? View.VISIBLE : View.INVISIBLE;
        firstButton.setVisibility(buttonVisibility);
        secondButton.setVisibility(buttonVisibility);
        thirdButton.setVisibility(buttonVisibility);
    }

    /**
     * false hides the second button's normal and pressed images behind its overlay image and stops
     * its touch highlight.
     */
    public final void setSecondButtonState(final boolean active) {
        secondButton.setToggled(active);
    }
}
