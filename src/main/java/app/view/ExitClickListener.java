package app.view;

import android.view.View;

/**
 * Passes a click on "Exit" to the panel's callback and drops it while none is set.
 */
final class ExitClickListener implements View.OnClickListener
{
	final OptionView owner;

	ExitClickListener(OptionView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		if (owner.callback != null)
			owner.callback.onThirdAction();
	}
}
