/*
 * Tracks edit fields by number for a Collector: their text, the view id used by each field's
 * EditText, and a visibility flag. addField records the text, picks a free view id and keeps only
 * the first flag. removeField drops the text and flag and takes the EditText out of the container
 * with id 222. containsValue reads the stored text as a comma list. The three maps share keys, but
 * a view id entry outlives the others when no view is found.
 */
package ltd.pte.wavea.collectors;

import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * Per-field text, view id and visibility flag, all keyed by the field number as a decimal string.
 */
final class EditFieldManager
{
	final Collector collector;
	private HashMap<String, String> textValues;
	private HashMap<String, Integer> viewIds;
	private HashMap<String, Integer> visibilityFlags;


	public EditFieldManager(Collector collector)
	{
		this.collector = collector;
		textValues = new HashMap<String, String>();
		viewIds = new HashMap<String, Integer>();
		visibilityFlags = new HashMap<String, Integer>();
		
	}

	public final void clearAll()
	{
		textValues.clear();
		viewIds.clear();
		visibilityFlags.clear();
	}

	/**
	 * The view id mapping is removed only when its EditText was found and detached; otherwise a
	 * later addField reuses the old id.
	 */
	public final void removeField(int fieldNo)
	{
		boolean res = false;
		
		textValues.remove( Integer.toString(fieldNo) );
		visibilityFlags.remove( Integer.toString(fieldNo) );
		
		int view_id = getViewId(fieldNo);

		FrameLayout frameLayout = (FrameLayout)collector.findViewById(222);
		EditText editview = (EditText) collector.findViewById(view_id);
		if (editview != null)
		{
			editview.setFocusable(false);
			editview.setClickable(false);
			frameLayout.removeView(editview);
			res = true;
		}
		
		if(res)
			viewIds.remove( Integer.toString(fieldNo) );
	}

	
	public final void addField(int fieldNo, String value, int visibilityFlag)
	{
		textValues.put(Integer.toString(fieldNo), value);
		
		boolean object = false;
		// For field 5 with views 5 and 6 already present, the scan records 7. An id is chosen only
		// while the field has none.
		if(getViewId(fieldNo) == 0){
		    object = true;
			// first free view id starting at the field number
			for (int i = fieldNo; object; ++i){
				EditText editText;
				editText = (EditText)collector.findViewById(i);
				if (editText == null)
				{
					object = false;
				    viewIds.put( Integer.toString(fieldNo), i);
				}
			}
		}

		// Only the first flag sticks until removeField.
		if (getVisibilityFlag(fieldNo) == -1)
			visibilityFlags.put(Integer.toString(fieldNo), visibilityFlag);
			
	}
	
	/**
	 * Drops one leading comma, keeps the part before the first slash, strips whitespace and splits
	 * on commas, then looks for an exact match: stored ",a, b/c" with str "b" becomes a,b and
	 * returns true. An absent or empty value, or an empty str, returns false; a null str throws at
	 * compareTo.
	 */
	public final boolean containsValue(int fieldNo, String str)
	{
		boolean result = false;
		
		String value = "";
		String value_ = "";
		
		if(textValues.get(Integer.toString(fieldNo)) == null){
			value = "";
		}else{
			value = textValues.get( Integer.toString(fieldNo) );
		}
		
		value_ = "";
		
		if(((value.compareTo("")) != 0) && (str.compareTo("") != 0)){
			String arr1[] = null;
			if(value == null||value.equals("")){
				arr1 = null;
			}else if(value.substring(0,1).equals(",")){
				if((value=value.substring(1)).length()==0){
					arr1 = null;
				}else{
					value_ = value.split("/")[0];
					value_ = value_.replaceAll("\\s","");
					value_ = value_.replaceAll("\t","");
					arr1 = value_.split(",");
				}
			}else{
				value_ = value.split("/")[0];
				value_ = value_.replaceAll("\\s","");
				value_ = value_.replaceAll("\t","");
				arr1 = value_.split(",");
			}
			
			if(arr1 != null)
			for(int i = 0; i < arr1.length;i++){
				if(arr1[i].compareTo(str) == 0){
					result = true;
					break;
				}
			}
		
		}
		
		return result;
	}

	public final int getViewId(int fieldNo)
	{
		return viewIds.get(Integer.toString(fieldNo)) == null ? 0 : viewIds.get(Integer.toString(fieldNo)).intValue();
	}
	
	/**
	 * Returns the live map, so changes made by a caller alter this manager's state.
	 */
	public final HashMap<String, Integer> getViewIds()
	{
		return viewIds;
	}

	/**
	 * -1 means no flag is stored, which addField tests before storing one.
	 */
	public final int getVisibilityFlag(int fieldNo)
	{
		return visibilityFlags.get(Integer.toString(fieldNo)) == null ? -1 : visibilityFlags.get(Integer.toString(fieldNo)).intValue();
	}
}
