package ltd.pte.wavea.collectors;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game in its host here (README): Collector under Robolectric with its render loop on
 * the shipped script, then writes the screen to target/screen.png and prints what is shown.
 * -Dlaunch.seconds sets how long the game runs (default 5).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws IOException {
		Host host = new Host();
		host.run(Long.getLong("launch.seconds", 5) * 1000);
		Collector c = host.collector;

		// The surface lies under the window's views, as on a device.
		Bitmap screen = host.frame().copy(Bitmap.Config.ARGB_8888, true);
		c.container.getChildAt(0).setVisibility(View.INVISIBLE);
		c.container.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("screen: target/screen.png " + screen.getWidth() + "x" + screen.getHeight());
		System.out.println("splash: " + c.showSplash);
		System.out.println("scene row: " + c.scriptRow + ", message: " + c.pageMessage.getText());
		System.out.println("menu shown: " + c.menuShown + ", saved game to continue: " + Collector.canResume(c));
		System.out.println("registers: " + c.registers);
		host.stop();
	}
}
