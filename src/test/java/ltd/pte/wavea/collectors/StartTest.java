/*
 * Checks the start. One second in, the splash still shows, the menu is hidden and Reporter holds
 * one report. After title() the splash is gone, the first scene's first row carries T000, one
 * background item is up, and the menu shows its first and third buttons.
 */
package ltd.pte.wavea.collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import dg.report.Reporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Host host;

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void startsWithTheSplashThenTheTitleSceneAndMenu() {
		host = new Host();
		host.run(1000);
		assertTrue(host.collector.showSplash);
		assertFalse(host.collector.menuShown);
		assertEquals(1, Reporter.reports().size());

		host.title();
		assertFalse(host.collector.showSplash);
		// Reads back the first scene's first row from its two stored values and takes its second
		// field.
		assertEquals("T000", Collector.splitFields(new String(host.collector.readScriptBytes(
				host.collector.scriptRows[host.collector.scenes[0]][0], host.collector.scriptRows[host.collector.scenes[0]][1])))[1]);
		assertEquals(1, host.collector.backgroundItems.size());
		assertEquals(View.VISIBLE, host.collector.menu.getVisibility());
		assertEquals(View.VISIBLE, host.collector.menu.firstButton.getVisibility());
		assertEquals(View.VISIBLE, host.collector.menu.thirdButton.getVisibility());
	}
}
