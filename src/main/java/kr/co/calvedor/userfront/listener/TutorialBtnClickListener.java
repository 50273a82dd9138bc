/*
 * Button click listener that moves the given ViewPager one page backward or forward, depending on
 * the MoveType fixed at construction.
 */
package kr.co.calvedor.userfront.listener;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 버튼 클릭시 리스너
 */
public class TutorialBtnClickListener implements OnClickListener {
	
	public enum MoveType {
		MOVE_PREV, MOVE_NEXT
	}

	private MoveType moveType;
	private ViewPager pager;
	
	public TutorialBtnClickListener(ViewPager pager, MoveType moveType) {
		this.moveType = moveType;
		this.pager = pager;
	}
	
	@Override
	public void onClick(View view) {
		if (moveType == MoveType.MOVE_NEXT) {
			// For example, on page 2 MOVE_NEXT asks for page 3 and MOVE_PREV asks for page 1.
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		} else if (moveType == MoveType.MOVE_PREV) {
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		}
	}
}
