package com.mm.android.easy4ip.devices.setting.model;

/**
 * Model of the device settings screen. SettingsController creates it; the screen's work runs
 * through the controller's tasks, so it holds nothing yet.
 */
public class SettingsModel {
}
