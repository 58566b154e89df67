/*
 * Renders single rows of CustomListAdapter and checks that a row shows its icon when an icon array
 * is given, and hides the icon and centres the name when the array is null.
 */
package com.lanvoria.wallpaper.dance.utility;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvoria.wallpaper.dance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomListAdapterTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final int[] names = { R.string.app_name };

	@Test
	public void rowsShowTheirIconAndName() {
		// No recycled view is passed, so the adapter has to inflate a fresh row; the FrameLayout
		// only serves as its parent.
		View row = new CustomListAdapter(app, new int[] { R.drawable.word_nature }, names)
				.getView(0, null, new FrameLayout(app));
		assertEquals(View.VISIBLE, row.findViewById(R.id.icon).getVisibility());
		assertEquals(app.getString(R.string.app_name),
				((TextView) row.findViewById(R.id.Itemname)).getText().toString());
	}

	@Test
	public void rowsWithoutIconsCentreTheirName() {
		View row = new CustomListAdapter(app, null, names).getView(0, null, new FrameLayout(app));
		assertEquals(View.GONE, row.findViewById(R.id.icon).getVisibility());
		assertEquals(Gravity.CENTER, ((TextView) row.findViewById(R.id.Itemname)).getGravity());
	}
}
