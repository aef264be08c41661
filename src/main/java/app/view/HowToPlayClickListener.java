package app.view;

import android.view.View;

/**
 * Passes a click on "How to play" to the panel's callback and drops it while none is set.
 */
final class HowToPlayClickListener implements View.OnClickListener
{
	final OptionView owner;

	HowToPlayClickListener(OptionView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		if (owner.callback != null)
			owner.callback.onFirstAction();
	}
}
