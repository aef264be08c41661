/*
 * Turns touch gestures on the collector's view into script actions. onTouch feeds events to the
 * GestureDetector, which calls back into this listener. A double tap in the top band picks a touch
 * area and jumps into the script, while a lower double tap and a confirmed single tap go to
 * Collector.handleSingleTap. A fling that is far and fast enough jumps to the label set for its
 * direction. Double taps and flings first check the collector's input, menu and busy flags.
 */
package ltd.pte.wavea.collectors;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

final class GestureHandler extends android.view.GestureDetector.SimpleOnGestureListener implements android.view.View.OnTouchListener {

	final Collector collector;
	Context context;
	GestureDetector detector;

	/**
	 * Leaves detector null, and onTouch needs a detector, so an instance used as a touch listener
	 * must come from the three-argument constructor.
	 */
	public GestureHandler(Collector collector)
	{
		this.collector = collector;
	}

	public GestureHandler(Collector collector, Context context, GestureDetector gs_detector)
	{
		this.collector = collector;
		
		detector = (gs_detector != null) ? gs_detector 
										 : new GestureDetector(context, this);
		this.context = context;	
	}
		
	public final GestureDetector getDetector()
	{
		return detector;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent ev)
	{
		final int EDITTEXT_RANGE = 150;
		String jumpNo = "g149";
		int type_t = 0;

		// Acts only on the down event of the second tap; later events of the double tap return
		// true and do nothing.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			if(!collector.inputEnabled || collector.menuShown){
				return false;
			}
			if(collector.busy){
				return false;
			}
			
			float position_x = 0;
			float position_y = 0;
			
			position_x = ev.getX(); 
			// Y is made relative to the content by removing screenTop.
			position_y = ev.getY() - collector.screenTop;
			
			// The top band scales with density: at scale 2.0 it is 240 pixels.
			int actionbar_height =  Math.round(120 * collector.scale);
			
			Collector.debugLog();
			if(position_y > actionbar_height){
				// below the top band the tap is handled as a single tap
				Collector.debugLog();
				onSingleTapConfirmed(ev);
				return true;
			}
			
			if(!collector.isTouchAreaEnabled()){
				return true;
			}
					
			int index = collector.scriptRow - 1;

			HashMap<String, String[]> areas = new HashMap<String, String[]>();
			ArrayList<Integer> vList= new ArrayList<Integer>();
			boolean detect = false;
			
			areas.putAll(collector.touchAreas);			
			
			// Keys are sorted as numbers, so areas are tried in ascending order and the lowest
			// qualifying key wins when areas overlap.
			for(String it : collector.touchAreas.keySet()){
	    		vList.add(Integer.parseInt(it));
	    	}
			
			
			Collections.sort(vList);

			int i = 0;
			for(Iterator<Integer> it = vList.iterator(); it.hasNext();){

				String key = it.next().toString();
				
				String[] _area = areas.get(key);
				// Each area array holds x, width, y and height at indices 0 to 3, and index 5 must
				// parse as an integer; a non-numeric entry throws.
				float area_x = Float.parseFloat(_area[0]);
				float area_y = Float.parseFloat(_area[2]);
				float area_width = Float.parseFloat(_area[1]);
				float area_height = Float.parseFloat(_area[3]);
				Integer.parseInt(_area[5]);
				
				
				if(area_x <= position_x && 
				   position_x <= (area_x + area_width) && 
				   area_y <= position_y && 
				   position_y <= (area_y + area_height)){
					
					Collector.debugLog();
					detect = true;
					i = Integer.parseInt(key);
					
					int linenum = (i - EDITTEXT_RANGE);
					type_t = Integer.parseInt(this.collector.registers.get("I" + linenum) == null ? "0" : this.collector.registers.get("I" + linenum));
					if(EDITTEXT_RANGE <= i && 
					  i <= 199 && 
					  type_t > 0 && type_t < 10){
						break;
					}
					detect = false;
				}
			}

			// With no qualifying area the tap is consumed and no action is taken.
			if(!detect){
				Collector.debugLog();
			}else{
				Collector.debugLog();
				// For key 152 this sets R3 to 3 and R4 to 2 and applies them, then clears the
				// touch areas and edit fields before the jump.
				collector.waitingForClick = false;
				collector.setVariable("R23", "0");	
				collector.setVariable("R3", Integer.toString(i - EDITTEXT_RANGE + 1));	
				collector.setVariable("R4", Integer.toString(i - EDITTEXT_RANGE));			
				collector.applyVariables();
	 			collector.setVariable("R25", "0");
	 			collector.clearTouchAreas();
	 			collector.clearEditFields();
	 		    
	 			// Jumps from label g149 at the row before scriptRow.
	 			collector.jumpFrom(jumpNo, index);
	 			return true;
			}
			
			return true;
		}
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent ev1, MotionEvent ev2, float velocityX, float velocityY)
	{
		int currentCharacter = 0;
		float position_x = 0 ;
		float position_y = 0;
		
		String jumpNo = "";
		
		try{
			String temp = this.collector.registers.get("R39");
			temp = (temp == null) ? "0" : temp;
			currentCharacter = Integer.parseInt( temp ); 
 	
			// position_x grows when the finger moves left, and position_y grows when it moves
			// down.
			position_x = ev1.getX() - ev2.getX();
			position_y = ev2.getY() - ev1.getY();
			
			if( (collector.autoMode) || 
				(collector.busy) || 
				(collector.loading))	{
				return false;
			}
			
			// R39 equal to 1 also blocks flings; an unset R39 counts as 0.
			if( (currentCharacter == 1) 	|| 
				(collector.menuShown) 		|| 
				(collector.inputLocked)	){
				return false;
			}
			
			jumpNo = "";
			// Horizontal movement is tested first, so a diagonal fling past both thresholds counts
			// as horizontal, and if that direction is disabled or has no label the vertical case
			// is not tried. The thresholds are 120 pixels and 200 pixels per second.
			if(position_x > 120 && 
			   Math.abs(velocityX) > 200){
				
				Collector.debugLog();
				if(!collector.leftFlingDisabled && 
					collector.leftFlingLabel != null){
				    jumpNo = collector.leftFlingLabel;
					// prepareJump runs before the jump, and input is disabled once the jump has
					// been issued.
					collector.prepareJump();
					collector.jumpTo(jumpNo);
					collector.inputEnabled = false;
					return false;
				}
				
			} else if((position_x < -120) && 
					   (Math.abs(velocityX) > 200)){
				
				Collector.debugLog();
				if(!collector.rightFlingDisabled && 
					collector.rightFlingLabel != null){
					jumpNo = collector.rightFlingLabel;
					collector.prepareJump();
					collector.jumpTo(jumpNo);
					collector.inputEnabled = false;
					return false;
				}
			} else if(position_y > 120 && 
					  Math.abs(velocityY) > 200){
				
				Collector.debugLog();
				if(!collector.downFlingDisabled){
					jumpNo = collector.downFlingLabel;
					collector.prepareJump();
					collector.jumpTo(jumpNo);
					collector.inputEnabled = false;
					return false;
				}
			}
 		} catch(Exception e){
 			// Any exception, such as a non-numeric R39, drops the fling.
 			return false;
 		}
		
		// Every path returns false.
		return false;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent ev)
	{
		Collector.debugLog();
		return collector.handleSingleTap(ev);
	}

	@Override
	public final boolean onTouch(View view, MotionEvent ev)
	{
		return detector.onTouchEvent(ev);
	}
}
