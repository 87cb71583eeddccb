/*
 * Adds three visibility flags, all true by default, to BaseDataEntity: isVisible is a public field
 * used directly, the other two go through accessors.
 */
package com.drabetro.ctmediacloud.base;

public class BaseViewDataEntity extends BaseDataEntity {
	
	private boolean isBottomVisible=true;
	private boolean isTopVisible=true;
	public boolean isVisible=true;


	/**
	 * Because of the doubled is, JavaBeans rules name this boolean property isBottomVisible rather
	 * than bottomVisible; the same holds for isIsTopVisible.
	 */
	public boolean isIsBottomVisible() {
		return isBottomVisible;
	}

	public void setIsBottomVisible(boolean isBottomVisible) {
		this.isBottomVisible = isBottomVisible;
	}

	public boolean isIsTopVisible() {
		return isTopVisible;
	}

	public void setIsTopVisible(boolean isTopVisible) {
		this.isTopVisible = isTopVisible;
	}

}
