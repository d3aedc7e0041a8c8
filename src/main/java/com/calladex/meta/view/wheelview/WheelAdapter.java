package com.calladex.meta.view.wheelview;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

    /**
     * Gets items count
     * 
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     * 
     * @param index
     *            the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * Gets maximum item length. It is used to determine the wheel width. If
     * maximum length is not enough, you can return -1. In this case the wheel
     * width will be determined by layout system.
     * 
     * @return the maximum item length or -1
     */
    public int getMaximumLength();
}
