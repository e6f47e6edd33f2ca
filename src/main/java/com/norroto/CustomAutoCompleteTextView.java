package com.norroto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;

/**
 * City field of the sign-up form. Its suggestions are SimpleAdapter rows, so the picked row is a
 * map: the field shows the row's "txt" (the city name) instead of the map itself.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView
{

	public CustomAutoCompleteTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected CharSequence convertSelectionToString(Object selectedItem)
	{
		HashMap<String, String> hm = (HashMap<String, String>) selectedItem;
		return hm.get("txt");
	}
}
