/*
 * Keeps the tutorial indicator dots and the prev/next buttons in line with the selected ViewPager
 * page. The number of pages is taken from the child count of the R.id.pager_indicator group, whose
 * children must all be ImageViews. The context must be the Activity that holds these views.
 */
package kr.co.calvedor.userfront.listener;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import kr.co.calvedor.userfront.R;

public class TutorialPagerListener implements OnPageChangeListener {

	/**
	 * Activity context
	 */
	private Context context;
	
	public TutorialPagerListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The indicator group is looked up again on each page change rather than kept in a field.
		ViewGroup indicator = (ViewGroup)((Activity)context).findViewById(R.id.pager_indicator);
		
		checkButtonCondition(position, indicator.getChildCount());
		
		// indicator 개수만큼 반복
		for (int i = 0; i < indicator.getChildCount(); i++) {
			ImageView view = (ImageView)indicator.getChildAt(i);
			
			if (position == i) { // 선택된 indicator일 경우
				view.setImageResource(R.drawable.tutorial_on);
			} else { // 그 외의 경우
				view.setImageResource(R.drawable.tutorial_off);
			}
		}
	}
	
	/**
	 * 계산된 값에 맞춰 이전 다음 버튼의 표출 여부를 결정한다.
	 * @param position
	 * @param totalCount
	 */
	private void checkButtonCondition(int position, int totalCount) {
		// Only the button for the edge that was reached is hidden; the other keeps its current
		// visibility. With 4 pages, position 3 hides next and leaves prev alone, while positions 1
		// and 2 show both buttons.
		if (position == 0) { // 첫페이지일 경우
			((Activity)context).findViewById(R.id.btn_tutorial_prev).setVisibility(View.INVISIBLE);
		} else if (position == totalCount - 1) { // 마지막 페이지일 경우
			((Activity)context).findViewById(R.id.btn_tutorial_next).setVisibility(View.INVISIBLE);
		} else { // 중간 페이지일 경우
			((Activity)context).findViewById(R.id.btn_tutorial_prev).setVisibility(View.VISIBLE);
			((Activity)context).findViewById(R.id.btn_tutorial_next).setVisibility(View.VISIBLE);
		}
	}
}
