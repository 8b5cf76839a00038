/*
 * Horizontally scrolling strip of package buttons. The constructor inflates a layout holding a
 * HorizontalScrollView and a CSHorizontalView, registers itself as that view's selection listener
 * and marks position 0 selected. Add, remove, refresh and select calls pass straight through to
 * the inner view. Selections come back through onPackageSelected, which forwards them to the
 * listener set last. The inflated layout must contain both ids, because the casts and the listener
 * call in the constructor depend on them.
 */
package com.valratix.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.valratix.animatedlovestickers.R;

/**
 * 
 * mypackage item(버튼)들을 스크롤할 수 있도록 만들어주는 view.
 *
 */
public class CSHorizontalScrollView extends RelativeLayout implements OnPackageSelectedListener{

	
	private OnPackageSelectedListener packageListener;
	private CSHorizontalView packageView;
	private HorizontalScrollView scrollView;
	/**
	 * Starts false and is read only in onLayout, where it decides whether a layout change scrolls
	 * to the end.
	 */
	private boolean scrollOnLayout = false;
	
	
	public CSHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.cs_horizontal_scroll, this);

		scrollView = (HorizontalScrollView) findViewById(R.id.cs_mypackage_horizontal_scroll_view);
		packageView = (CSHorizontalView) findViewById(R.id.cs_mypackage_horizontal_scroll_packages);
		packageView.setOnClickMyPackageListener(this);
		setSelectedPackage(0);
	}
	
	public void refreshPackages() {
		packageView.refreshPackages();
	}
	
	public void removePackage(String tabIconName) {
		packageView.removePackage(tabIconName);
	}
	
	public void addPackage(String tabIconName) {
		packageView.addPackage(tabIconName);
	}
	
	public void setOnClickMyPackageListener(OnPackageSelectedListener packageListener) {
		this.packageListener = packageListener;
	}
	
	public void setSelectedPackage(int index) {
		packageView.setSelectedStickerPackage(index);
	}
	
	@Override
	public void onPackageSelected(int which) {
		if(packageListener != null) packageListener.onPackageSelected(which);
	}
	
	public void scrollToStart() {
		if(packageView != null  && scrollView != null) {
			scrollView.smoothScrollTo(0, 0);
		}
	}
	
	private void scrollToEnd() {
		if(packageView != null && scrollView != null) {
			// diff is how much wider the content is than the viewport, and so the offset that
			// shows the last button. For example, a 900 px strip in a 600 px viewport gives 300;
			// zero or less means everything fits and no scroll happens.
			int diff = packageView.getWidth() - scrollView.getWidth();
			if(diff > 0) {
				if(!scrollView.isSmoothScrollingEnabled()) scrollView.scrollTo(diff, 0);
				scrollView.smoothScrollTo(diff, 0);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(changed) {
			if(scrollOnLayout) scrollToEnd();
		}
	}

}
