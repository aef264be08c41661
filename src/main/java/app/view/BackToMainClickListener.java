package app.view;

import android.view.View;

/**
 * Passes a click on "Back to main" to the panel's callback and drops it while none is set.
 */
final class BackToMainClickListener implements View.OnClickListener
{
	final OptionView owner;

	BackToMainClickListener(OptionView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		if (owner.callback != null)
			owner.callback.onSecondAction();
	}
}
