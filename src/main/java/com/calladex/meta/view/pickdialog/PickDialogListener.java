/*
 * Callbacks a pick dialog sends: item clicks, long clicks with a name, cancel, and two buttons.
 */
package com.calladex.meta.view.pickdialog;

public interface PickDialogListener {

    void onListItemClick(int position);

    void onListItemLongClick(int position, String name);

    void onCancel();

    void onLeftBtnClick();

    void onRightBtnClick();

}
