/*
 * Stand-in for the support library's PagerAdapter (Maven Central serves only support-v4 r7, which
 * lacks members the app calls): the members the app's adapter overrides, used by the stand-in
 * ViewPager.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);
}
