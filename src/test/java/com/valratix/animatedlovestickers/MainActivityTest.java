package com.valratix.animatedlovestickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void openShowsPackStripAndFirstPack() throws Exception {
		final MainActivity activity = launch();
		assertEquals(10, strip(activity).getChildCount());
		await(() -> grid(activity).getAdapter().getCount() == 100);
		GridView grid = grid(activity);
		assertEquals("love_1.gif", nameAt(grid, 0));
		assertEquals("love_100.gif", nameAt(grid, 99));
		// the image loader puts the sticker into its cell
		await(() -> ((ImageView) grid.getChildAt(0)).getDrawable() != null);
	}
}
