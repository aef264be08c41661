package app.view;

/**
 * Re-reads the volume every second while the panel polls.
 */
final class VolumeRefreshTask implements Runnable
{
	final OptionView owner;

	VolumeRefreshTask(OptionView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if (owner.polling)
		{
			owner.refreshVolume();
			owner.handler.postDelayed(this, 1000L);
		}
	}
}
