/*
 * Shows a four-page tutorial in a ViewPager inside a popup-style activity, with one indicator dot
 * per page and previous/next buttons. generateData supplies the page layouts, which are passed
 * with the stored language to TutorialPagerAdapter. TutorialPagerListener receives page changes.
 * The back key is ignored, so the screen is left only through its own controls.
 */
package kr.co.calvedor.userfront.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import kr.co.calvedor.userfront.R;
import kr.co.calvedor.userfront.activity.common.CommonPopupActivity;
import kr.co.calvedor.userfront.adapter.TutorialPagerAdapter;
import kr.co.calvedor.userfront.common.Const;
import kr.co.calvedor.userfront.listener.TutorialBtnClickListener;
import kr.co.calvedor.userfront.listener.TutorialBtnClickListener.MoveType;
import kr.co.calvedor.userfront.listener.TutorialPagerListener;
import kr.co.calvedor.userfront.util.SharedPref;

public class TutorialActivity extends CommonPopupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog environment is prepared after the base onCreate and before the layout is
		// inflated.
		super.initDialogEnv();
		setContentView(R.layout.layout_tutorial);
		
		List<Integer> itemList = this.generateData();
		// The indicator row and the pager are built from the same list, so the dot count equals
		// the page count.
		addIndicatorView(itemList);
		initViewPager(itemList);
		initButton();
	}
	
	@Override
	public void onBackPressed() {
	}
	
	private void initButton() {
		ViewPager pager = (ViewPager) findViewById(R.id.tutorial_pager);
		// Starts hidden because the pager opens on the first page.
		findViewById(R.id.btn_tutorial_prev).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_tutorial_prev).setOnClickListener(new TutorialBtnClickListener(pager, MoveType.MOVE_PREV));
		findViewById(R.id.btn_tutorial_next).setOnClickListener(new TutorialBtnClickListener(pager, MoveType.MOVE_NEXT));
	}
	
	private List<Integer> generateData() {
		List<Integer> pagerItemList = new ArrayList<Integer>();
		// List order is page order; adding a layout id here adds both a page and a dot.
		pagerItemList.add(R.layout.item_tutorial_01);
		pagerItemList.add(R.layout.item_tutorial_02);
		pagerItemList.add(R.layout.item_tutorial_03);
		pagerItemList.add(R.layout.item_tutorial_04);
		return pagerItemList;
	}
	
	private void initViewPager(List<Integer> itemList) {
		ViewPager pager = (ViewPager) findViewById(R.id.tutorial_pager);
		SharedPref pref = new SharedPref(this, Const.PREF_PRIVATE_KEY);
		String lang = pref.getString(Const.PREF_LANGUAGE);
		
		pager.setAdapter(new TutorialPagerAdapter(itemList, lang));
		pager.addOnPageChangeListener(new TutorialPagerListener(this));
	}
	
	private void addIndicatorView(List<Integer> itemList) {
		ImageView imageIndicator;
		for (int i = 0, j = itemList.size(); i < j; i++) {
			imageIndicator = new ImageView(this);
			// Padding values are pixels: 15 on the left and right of each dot.
			imageIndicator.setPadding(15, 0, 15, 0);
			// Only the first dot starts in the on state, matching page 0.
			if (i == 0) {
				imageIndicator.setImageResource(R.drawable.tutorial_on);
			} else {
				imageIndicator.setImageResource(R.drawable.tutorial_off);
			}
			((ViewGroup) findViewById(R.id.pager_indicator)).addView(imageIndicator);
		}
	}

}
