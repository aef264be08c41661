/*
 * Reacts to the on radio button becoming checked by calling Collector.setAutoSave with 1, but only
 * while Collector.isAutoSave reports false, so a repeated check writes nothing.
 */
package app.view;

import android.widget.CompoundButton;

import ltd.pte.wavea.collectors.Collector;

final class AutoSaveOnListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final OptionView owner;

    AutoSaveOnListener(OptionView owner)
    {
        this.owner = owner;
    }

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(isChecked && !Collector.isAutoSave(owner.getContext()))
			Collector.setAutoSave(owner.getContext(), 1);
	}
}
