/*
 * Walks the four-page tutorial with its prev and next buttons and checks the indicator dots,
 * button visibility and page images. dotOn checks that every dot other than the lit one uses
 * tutorial_off and returns the lit index. The second test sets languageStatus "ZH" and expects the
 * _zh variants of the page picture and the start button.
 */
package kr.co.calvedor.userfront.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.calvedor.userfront.Host;
import kr.co.calvedor.userfront.R;

/** Job 10: the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

	private static int drawn(ImageView view) {
		// Resource id the ImageView's drawable came from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The indicator dot that is on, after checking the others are off. */
	private static int dotOn(TutorialActivity tutorial) {
		// Exactly four dots must exist; -1 comes back if none is on, and if several were on the
		// last one's index would be returned.
		ViewGroup dots = (ViewGroup) tutorial.findViewById(R.id.pager_indicator);
		assertEquals(4, dots.getChildCount());
		int on = -1;
		for (int i = 0; i < 4; i++) {
			if (drawn((ImageView) dots.getChildAt(i)) == R.drawable.tutorial_on) {
				on = i;
			} else {
				assertEquals(R.drawable.tutorial_off, drawn((ImageView) dots.getChildAt(i)));
			}
		}
		return on;
	}

	@Test
	public void buttonsWalkTheFourPagesAndTheLastCloses() {
		TutorialActivity tutorial = Host.open(TutorialActivity.class);
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_pager);
		View prev = tutorial.findViewById(R.id.btn_tutorial_prev);
		View next = tutorial.findViewById(R.id.btn_tutorial_next);
		assertEquals(0, dotOn(tutorial));
		assertEquals(View.INVISIBLE, prev.getVisibility());
		// Child 0 of the pager is read here and again after the first next click, where it holds
		// tutorial_bg_02.
		assertEquals(R.drawable.tutorial_bg_01, drawn((ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)));

		next.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, dotOn(tutorial));
		assertEquals(View.VISIBLE, prev.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		assertEquals(R.drawable.tutorial_bg_02, drawn((ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)));

		// Two more clicks reach the last page, where next hides; a further click stays on page 3.
		next.performClick();
		next.performClick();
		assertEquals(3, dotOn(tutorial));
		assertEquals(View.INVISIBLE, next.getVisibility());
		next.performClick();
		assertEquals(3, pager.getCurrentItem());
		// Prev steps back to page 2 and moves the dot with it.
		prev.performClick();
		assertEquals(2, dotOn(tutorial));
		next.performClick();

		// Back does not close the tutorial; only the move-main button finishes it.
		tutorial.onBackPressed();
		assertFalse(tutorial.isFinishing());
		tutorial.findViewById(R.id.btn_tutorial_move_main).performClick();
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void chinesePagesShowTheZhPictures() {
		Host.prefs().put("languageStatus", "ZH");
		TutorialActivity tutorial = Host.open(TutorialActivity.class);
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_pager);
		assertEquals(R.drawable.tutorial_bg_01_zh, drawn((ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)));
		// Jumping straight to the last page, where the start button shows the Chinese background.
		pager.setCurrentItem(3);
		View start = tutorial.findViewById(R.id.btn_tutorial_move_main);
		assertEquals(R.drawable.tutorial_bt_zh, shadowOf(start.getBackground()).getCreatedFromResId());
	}
}
