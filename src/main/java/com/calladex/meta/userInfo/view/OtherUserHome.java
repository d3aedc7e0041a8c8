package com.calladex.meta.userInfo.view;

import com.calladex.meta.baseclass.BaseFragmentActivity;

/**
 * Declares no members; everything comes from BaseFragmentActivity.
 */
public class OtherUserHome extends BaseFragmentActivity {


}
