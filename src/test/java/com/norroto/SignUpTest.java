package com.norroto;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class SignUpTest extends StandInTest
{
	MainActivity launch() throws InterruptedException
	{
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> ((CustomAutoCompleteTextView) activity.findViewById(R.id.edtSearchCity)).getAdapter() != null);
		return activity;
	}

	@Test
	public void citySuggestionsComeFromServerAndPickingOneSetsCity() throws Exception
	{
		MainActivity activity = launch();
		final CustomAutoCompleteTextView city = (CustomAutoCompleteTextView) activity.findViewById(R.id.edtSearchCity);
		ListAdapter adapter = city.getAdapter();
		assertEquals(5, adapter.getCount());

		city.setText("Ch");
		await(() -> city.getAdapter().getCount() == 1);
		city.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		// the tap on the first suggestion of the drop-down
		ListView list = ((ListPopupWindow) ReflectionHelpers.getField(city, "mPopup")).getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);

		assertEquals("Chennai", city.getText().toString());
		FragmentSignUp signUp = (FragmentSignUp) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals("3", signUp.CityID);
	}
}
