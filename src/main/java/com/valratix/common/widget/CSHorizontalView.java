/*
 * Row of package buttons built from the tab icon names that StickerDatabase returns, one
 * StickerPackageItem per name, each tagged with its position and sharing one click listener. A
 * click reads the tag, updates every button's state, then reports the position to the listener set
 * by setOnClickMyPackageListener. Tags must stay equal to child positions, so add appends with the
 * current child count as its tag and remove renumbers the buttons after the gap.
 */
package com.valratix.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valratix.common.database.StickerDatabase;

import java.util.ArrayList;

/**
 * MyPackage state(버튼 설정)를 관리한다.
 * 
 *
 */
public class CSHorizontalView extends LinearLayout {

	private Context context;
	private StickerDatabase packageLoader;
	private ButtonClickListener clickListener;
	private OnPackageSelectedListener packageListener;
	
	public CSHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		this.context = context;
		packageLoader = new StickerDatabase(context);
		clickListener = new ButtonClickListener();
		loadPackages();
	}
	
	public void loadPackages() {
		ArrayList<String> tabIconNames = packageLoader.getTabIconNames(context);
		for(int i = 0; i < tabIconNames.size(); i++) {
			StickerPackageItem item = new StickerPackageItem(getContext());
			item.setStickerPackage(tabIconNames.get(i));
			item.setButtonTag(i);
			item.setPackageButtonOnClickListener(clickListener);
			addView(item);
		}
	}
	
	public void removePackage(String tabIconName) {
		// The last remaining button is never removed. Only the first button whose name matches is
		// removed, and the buttons after it take their new positions as tags.
		if(getChildCount() == 1) return;
		for(int i = 0; i < getChildCount(); i++) {
			StickerPackageItem child = ((StickerPackageItem)getChildAt(i));
			if(child.getResourceStr() != null)  {
				if(tabIconName.equals(child.getResourceStr())) {
					removeViewAt(i);
					for(int j = i; j < getChildCount(); j++) ((StickerPackageItem)getChildAt(j)).setButtonTag(j);
					break;
				}
			}
		}
	}
	
	public void refreshPackages() {
		ArrayList<String> packages = packageLoader.getTabIconNames(context);
		for(int i = 0; i < getChildCount(); i++) {
			StickerPackageItem child = ((StickerPackageItem)getChildAt(i));
			// Relabels the existing buttons in place without adding or removing any, so the
			// database list must hold at least as many names as there are children, or get(i)
			// throws.
			child.setStickerPackage(packages.get(i));
			child.setButtonTag(i);
		}
		setSelectedStickerPackage(0);
	}
	
	public void addPackage(String tabIconName) {
		int index = getChildCount();
		StickerPackageItem item = new StickerPackageItem(getContext());
		item.setStickerPackage(tabIconName);
		item.setButtonTag(index);
		item.setPackageButtonOnClickListener(clickListener);
		addView(item);
	}
	
	public void setChildState(int index) {
		for(int i = 0; i < getChildCount(); i++) {
			StickerPackageItem child = ((StickerPackageItem)getChildAt(i));
			// Selection is shown inverted: the matching button is disabled, which the item's
			// drawable shows as the tap image, and every other button is enabled. Tags are read
			// back by parsing their string form, so they must be integers.
			if(Integer.parseInt(child.getButtonTag().toString()) == index) child.setButtonSelected(false);
			else child.setButtonSelected(true);
		}
	}
	
	public void setOnClickMyPackageListener(OnPackageSelectedListener listener) {
		packageListener = listener;
	}
	
	class ButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			setChildState(index);
			if(packageListener != null) packageListener.onPackageSelected(index);
		}
	}
	
	public void setSelectedStickerPackage(int index) {
		setChildState(index);
	}

	
}
