/*
 * Supplies ViewPager tutorial pages, each inflated from a layout resource ID in itemList. When
 * lang is "ZH" in any case, instantiateItem swaps in Chinese artwork. It does this either on the
 * page's leading ImageView or on the move-main button. Only the last page's button gets a
 * CommonCloseListener.
 */
package kr.co.calvedor.userfront.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.listener.CommonCloseListener;

public class TutorialPagerAdapter extends PagerAdapter
{
	/**
	 * Layout resource IDs, one per page in order; getCount is its size.
	 */
	private List<Integer> itemList;
	private String lang;

	public TutorialPagerAdapter(List<Integer> data, String lang)
	{
		itemList = data;
		this.lang = lang;
	}

	@Override
	public int getCount()
	{
		return itemList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj)
	{
		// instantiateItem returns the inflated view itself as the page key, so identity comparison
		// matches a page to its view.
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		LayoutInflater inflater = LayoutInflater.from(container.getContext());

		// The root of every layout must be a LinearLayout or this cast throws.
		LinearLayout layout = (LinearLayout) inflater.inflate(itemList.get(position), null);
		if ("ZH".equalsIgnoreCase(lang))
		{
			if (layout.getChildCount() > 0)
			{
				View firstView = layout.getChildAt(0);
				if (firstView instanceof ImageView)
				{
					// The drawable name is built from a 1-based page number, so position 2 asks
					// for "tutorial_bg_03_zh".
					int imageID = container.getContext().getResources().getIdentifier("tutorial_bg_0" + (position + 1) + "_zh", "drawable", container.getContext().getPackageName());
					((ImageView)firstView).setImageResource(imageID);
				}
				else if (firstView instanceof Button)
				{
					// A page whose first child is a Button must also contain
					// btn_tutorial_move_main, since the result is used without a null check.
					View active = layout.findViewById(R.id.btn_tutorial_move_main);
					active.setBackgroundResource(R.drawable.tutorial_bt_zh);
				}
			}
		}

		((ViewPager) container).addView(layout, 0);

		// Only the final page closes the tutorial, so that layout must hold
		// btn_tutorial_move_main.
		if (position == itemList.size() - 1)
		{
			View active = layout.findViewById(R.id.btn_tutorial_move_main);
			active.setOnClickListener(new CommonCloseListener());
		}

		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}
}
