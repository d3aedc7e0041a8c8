package com.calladex.meta.background.interfaces;

/**
 * Button callbacks of PopupWindowCommon. The third button only exists in the popup of type 2, so
 * its callback does nothing unless overridden.
 */
public abstract class OnPopupWindowClickListener {

	public abstract void firstButtonClick();

	public abstract void secondButtonClick();

	public void perfectButtonClick() {
	}
}
