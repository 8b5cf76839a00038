/*
 * One package button: a FrameLayout that inflates an image button and keeps the package's name.
 * setStickerPackage loads two drawables named from that string and puts them in a state list, so
 * the tap image shows while pressed or disabled and the default image shows otherwise. The
 * button's tag holds its position and its enabled flag marks selection, both set by
 * CSHorizontalView.
 */
package com.valratix.common.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valratix.animatedlovestickers.R;
import com.valratix.common.config.AppLinks;
import com.valratix.common.ui.AppUtils;

/**
 * sticker package 버튼 item.
 * 
 *
 */
public class StickerPackageItem extends FrameLayout{

	private ImageView buttonImage;
	private String resourceStr;
	
	
	public StickerPackageItem(Context context) {
		super(context);
		inflate(getContext(), R.layout.cs_mypackage_item, this);
		buttonImage = (ImageView) findViewById(R.id.cs_mypackage_item_imgbtn);

	}
	
	// buttonImage에 이미지 리소스를 설정한다.
	public void setImageResource(int res) {
		buttonImage.setImageResource(res);
		buttonImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}
	
	// buttonImage의 Tag를 반환한다.
	public Object getButtonTag() {
		return buttonImage.getTag();
	}
	
	// StickerPackage 이름을 반환한다.
	public String getResourceStr() {
		return this.resourceStr;
	}
	
	// buttonImage에 이미지 리소스 설정
	public void setHistoryButton(int res) {
		buttonImage.setImageResource(res);
	}
	
	// packageGroup의 클릭에 대한 listener callback을 설정한다.
	public void setPackageButtonOnClickListener(OnClickListener listener) {
		buttonImage.setOnClickListener(listener);
	}
	
	// buttonImage의 Tag를 설정한다.
	public void setButtonTag(Object tag) {
		buttonImage.setTag(tag);
	}
	
	// 기본/탭 아이콘을 설정한다.
	public void setStickerPackage(String resourceStr) {
		this.resourceStr = resourceStr;
		StateListDrawable states = new StateListDrawable();
		// Drawable ids are looked up by name, the package string joined with AppLinks.TAP_ACTION
		// or DEFAULT_ACTION, so both named resources are expected for each package.
		BitmapDrawable tap = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), AppUtils.getDrawableId(getContext(), resourceStr + AppLinks.TAP_ACTION)));
		states.addState(new int[]{-android.R.attr.state_enabled}, tap);
		states.addState(new int[]{android.R.attr.state_pressed}, tap);
		BitmapDrawable normal = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), AppUtils.getDrawableId(getContext(), resourceStr + AppLinks.DEFAULT_ACTION)));
		// The empty state set matches any state, so it is added last: a state list picks the first
		// matching entry, and an earlier catch-all would hide the tap image.
		states.addState(new int[]{}, normal);
		buttonImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		buttonImage.setImageDrawable(states);
	}
	
	// 버튼의 selected(tap) state를 변경함.
	public void setButtonSelected(boolean selected) {
		if(buttonImage.isEnabled() != selected) buttonImage.setEnabled(selected);
	}
}
