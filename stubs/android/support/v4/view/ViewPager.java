/*
 * Stand-in for the support library's ViewPager (Maven Central serves only support-v4 r7, which
 * lacks addOnPageChangeListener): shows the adapter's page for the current item, one page at a
 * time, without swiping. setCurrentItem clamps to the pages and tells the listeners.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private PagerAdapter adapter;
	private int currentItem;
	private Object currentPage;
	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		currentPage = adapter.getCount() > 0 ? adapter.instantiateItem(this, 0) : null;
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		if (item == currentItem) {
			return;
		}
		adapter.destroyItem(this, currentItem, currentPage);
		currentItem = item;
		currentPage = adapter.instantiateItem(this, item);
		for (OnPageChangeListener listener : listeners) {
			listener.onPageSelected(item);
		}
	}
}
