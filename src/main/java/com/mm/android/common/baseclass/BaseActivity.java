package com.mm.android.common.baseclass;

/**
 * Base of the plain screens: the same binding, EventBus and dialog helpers as
 * BaseFragmentActivity, which it extends.
 */
public class BaseActivity extends BaseFragmentActivity {
}
