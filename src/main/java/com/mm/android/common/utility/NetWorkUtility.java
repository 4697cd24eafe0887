/*
 * Reads Android connectivity and Wi-Fi state and maps Wi-Fi security strings to integer codes.
 * getWifiSSID calls checkWIFI before asking WifiManager for the SSID. getScanResultBySSID checks
 * the connected SSID before it searches the scan results. getEncry remaps an encry code by an auth
 * code. All methods are static and share no state.
 */
package com.mm.android.common.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.Locale;

public class NetWorkUtility {
	public static boolean checkNetworkInfo(Context context) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobile = null;
		// Mobile info can be absent, so mobile stays null and only Wi-Fi decides; CONNECTING
		// counts as up here, unlike in checkWIFI.
		if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
			mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.getState();
		}
		NetworkInfo.State wifi = conMan.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (mobile != null && (mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING)) {
			haveConnectedMobile = true;
		}
		if (wifi == NetworkInfo.State.CONNECTED
				|| wifi == NetworkInfo.State.CONNECTING) {
			haveConnectedWifi = true;
		}
		return haveConnectedMobile || haveConnectedWifi;
	}

	public static boolean checkWIFI(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = conMan.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		// Only CONNECTED counts, so a Wi-Fi link still CONNECTING returns false, and getWifiSSID
		// then returns an empty string.
		if (wifi == NetworkInfo.State.CONNECTED)
			return true;
		return false;
	}

	public static int getWifiEncryption(String capability) {
		int encry = -1;
		// Upper-casing with Locale.US makes matching case-insensitive whatever the device locale
		// is; capability must not be null.
		String cap = capability.toUpperCase(Locale.US);
		// WPA2 is tested before WPA because every WPA2 token also contains WPA, so
		// [WPA-PSK-CCMP][WPA2-PSK-CCMP] yields 12. A family with no listed variant, such as
		// [WPA2-EAP-CCMP], leaves -1.
		if (cap.contains("WPA2")) {
			if (cap.contains("WPA2-PSK-TKIP"))
				encry = 6;
			else if (cap.contains("WPA2-PSK-AES"))
				encry = 7;
			else if (cap.contains("WPA2-TKIP"))
				encry = 10;
			else if (cap.contains("WPA2-AES"))
				encry = 11;
			else if (cap.contains("WPA2-PSK-CCMP"))
				encry = 12;
		} else if (cap.contains("WPA")) {
			if (cap.contains("WPA-PSK-TKIP"))
				encry = 4;
			else if (cap.contains("WPA-PSK-CCMP"))
				encry = 5;
			else if (cap.contains("WPA-TKIP"))
				encry = 8;
			else if (cap.contains("WPA-CCMP"))
				encry = 9;
		} else if (cap.contains("WEP")) {
			if (cap.contains("WEP_OPEN"))
				encry = 2;
			else if (cap.contains("WEP_SHARED"))
				encry = 3;
		} else {
			// Only a string naming none of WPA2, WPA or WEP, such as [ESS], gets 0.
			encry = 0;
		}
		return encry;
	}

	public static ScanResult getScanResultBySSID(Context context, String ssid) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo wifi = wifiManager.getConnectionInfo();
			// A scan result is returned only while the device is connected to the requested SSID.
			// Quotes are stripped before comparing, the first matching scan entry wins, and null
			// is returned otherwise.
			if (wifi != null && wifi.getSSID() != null && wifi.getSSID().replaceAll("\"", "").equals(ssid)) {
				List<ScanResult> mList = wifiManager.getScanResults();
				if (mList != null) {
					for (ScanResult result : mList) {
						if (result.SSID.replaceAll("\"", "").equals(ssid)) {
							return result;
						}
					}
				}
			}
		}
		return null;
	}

	public static String getWifiSSID(Context context) {
		String wifiSsid = "";
		if (checkWIFI(context)) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				// Strip the quotes that wrap the SSID
				wifiSsid = wifiInfo.getSSID().replaceAll("\"", "");
			}
		}
		return wifiSsid;
	}

	public static int getEncry(int auth, int encry) {
		// Combinations not listed below return encry unchanged, e.g. getEncry(1, 4) gives 4.
		int temp = encry;
		switch (encry) {
		case 0:
			if (auth == 0)
				temp = 1;
			break;
		case 4:
			if (auth == 0)
				temp = 2;
			break;
		case 5:
			// For auth 2 to 5 the result is auth + 2, so auth 3 gives 5; the encry 7 branch maps
			// the same way.
			switch (auth) {
			case 2:
			case 3:
			case 4:
			case 5:
				temp = auth + 2;
				break;
			case 7:
				temp = 5;
				break;
			case 10:
				temp = 6;
				break;
			case 11:
				temp = 5;
				break;
			case 8:
				temp = 4;
				break;
			case 9:
				temp = 4;
				break;
			}
			break;
		case 7:
			switch (auth) {
			case 2:
			case 3:
			case 4:
			case 5:
				temp = auth + 2;
				break;
			case 7:
				temp = 5;
				break;
			case 10:
				temp = 6;
				break;
			case 11:
				temp = 5;
				break;
			case 8:
				temp = 4;
				break;
			case 9:
				temp = 4;
				break;
			}
			break;
		case 6:
			switch (auth) {
			case 2:
			case 3:
			case 4:
			case 5:
				temp = auth + 6;
				break;
			case 7:
				temp = 9;
				break;
			case 10:
				temp = 10;
				break;
			case 11:
				temp = 8;
				break;
			case 8:
				temp = 8;
				break;
			case 9:
				temp = 8;
				break;
			}
			break;
		}
		return temp;
	}
}
