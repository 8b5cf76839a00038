/*
 * Callback that receives the position of a chosen package button.
 */
package com.valratix.common.widget;

public interface OnPackageSelectedListener {
	void onPackageSelected(int which);
}
