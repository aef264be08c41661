/*
 * Image button for the overlay menu, built from a normal and a pressed bitmap stacked in one
 * FrameLayout. An optional third image shows when the button is toggled off.
 * MenuButtonTouchListener switches the pressed image on touch, and setToggled swaps which images
 * show.
 */
package ltd.pte.wavea.collectors;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class MenuButton extends FrameLayout {

    final OverlayMenu panel;

    private float marginRatio = 0.02F;
    private ImageView normalImage;
    ImageView pressedImage;
    private ImageView overlayImage;
    boolean enabled;

    public MenuButton(OverlayMenu panel, Context context, int normalRes, int pressedRes) {
        super(context);
        this.panel = panel;
        BitmapDrawable normalDrawable = (BitmapDrawable) context.getResources().getDrawable(normalRes);
        // Every button overwrites this, so after OverlayMenu builds all three, the panel holds the
        // third button's bitmap height.
        panel.buttonHeight = normalDrawable.getBitmap().getHeight();

        // Button is laid out at three quarters of its bitmap size
        int scaledW = (int) (normalDrawable.getBitmap().getWidth() * 0.75F);
        int scaledH = (int) (normalDrawable.getBitmap().getHeight() * 0.75F);

        // A 200 x 80 bitmap gives a 150 x 60 button, and each image fills it.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(scaledW, scaledH);
        // The margin is rounded from the unscaled height: an 80 px bitmap gives 80 * 0.02 + 0.5 =
        // 2.1, so 2 px above and below.
        int vMargin = (int) ((panel.buttonHeight * marginRatio) + 0.5F);
        buttonParams.setMargins(0, vMargin, 0, vMargin);
        setLayoutParams(buttonParams);

        normalImage = new ImageView(context);
        normalImage.setImageDrawable(normalDrawable);
        addView(normalImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        pressedImage = new ImageView(context);
        pressedImage.setImageResource(pressedRes);
        pressedImage.setVisibility(View.INVISIBLE);
        addView(pressedImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // enabled starts true, so the first touch already shows the pressed image.
        setOnTouchListener(new MenuButtonTouchListener(this));
        enabled = true;
    }

    public final void addOverlayImage(Context context) {
        overlayImage = new ImageView(context);
        overlayImage.setImageResource(R.drawable.b2_3);
        overlayImage.setVisibility(View.INVISIBLE);
        addView(overlayImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Off hides the normal and pressed images and shows the overlay image if one was added. On
     * restores the normal image and hides the overlay, leaving the pressed image hidden until the
     * next touch.
     */
    public final void setToggled(boolean toggled) {
        enabled = toggled;
        if (!toggled) {
            normalImage.setVisibility(View.INVISIBLE);
            pressedImage.setVisibility(View.INVISIBLE);
            if (overlayImage != null) {
                overlayImage.setVisibility(View.VISIBLE);
            }
        } else {
            normalImage.setVisibility(View.VISIBLE);
            if (overlayImage != null) {
                overlayImage.setVisibility(View.INVISIBLE);
            }
        }
    }
}
