/*
 * When the off button becomes checked, logs the event and turns push off through
 * Collector.setPushEnabled, writing only if push is currently enabled; unchecking does nothing.
 */
package app.view;

import android.util.Log;
import android.widget.CompoundButton;

import ltd.pte.wavea.collectors.Collector;

final class PushOffListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final OptionView owner;

    PushOffListener(OptionView owner)
    {
        this.owner = owner;
    }

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
	    if(isChecked){
	    	Log.e( "", "push_off" );
	    	if(Collector.isPushEnabled(owner.getContext())){
	    		Collector.setPushEnabled(owner.getContext(), false);
	    	}
	    }
	}
}
