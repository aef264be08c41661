/*
 * Maps three menu clicks onto the collector: the first closes the menu and jumps to N050, the
 * second does the same after setting R38 to "5" when canResume allows, and the third is delegated.
 */
package ltd.pte.wavea.collectors;

final class CollectorEventAdapter implements MenuListener{

	final Collector collector;
	
	CollectorEventAdapter(Collector collector)
	{
		this.collector = collector;
	}

	@Override
	public final void onFirstClick()
	{
		collector.closeMenu();
		collector.jumpTo("N050");
	}

	@Override
	public final void onSecondClick()
	{
		if(!Collector.canResume(collector.getApplicationContext()))
			return;
		collector.closeMenu();
		collector.setVariable("R38", "5");
		collector.jumpTo("N050");		
	}

	@Override
	public final void onThirdClick()
	{
		collector.onThirdMenuClick();
	}
}
