package com.mm.android.easy4ip.share.basecontroller;

/**
 * The click controller base of the app's screens: the dhcommonlib one (Flurry logging of tagged
 * views) under the package these controllers import.
 */
public class BaseClickController extends com.mm.easy4ip.dhcommonlib.base.BaseClickController {
}
