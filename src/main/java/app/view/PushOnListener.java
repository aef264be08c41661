/*
 * When the on button becomes checked, logs the event and turns push on through
 * Collector.setPushEnabled, writing only if push is currently disabled; unchecking does nothing.
 */
package app.view;

import android.util.Log;
import android.widget.CompoundButton;

import ltd.pte.wavea.collectors.Collector;

final class PushOnListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final OptionView owner;

    PushOnListener(OptionView owner)
    {
        this.owner = owner;
    }

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
	    if(isChecked){
	    	Log.e( "", "push_on" );
	    	if(!Collector.isPushEnabled(owner.getContext())){
	    		Collector.setPushEnabled(owner.getContext(), true);
	    	}
	    }
	}
}
