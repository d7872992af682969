package com.telnenor.analytics.error;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects each display of the device for a crash report: its id and name, its real size in
 * pixels, its density, refresh rate and rotation.
 */
public class DisplayMetricsCollection {

	public static String collectDisplays(Context context) {
		JSONArray displays = new JSONArray();
		DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
		if (displayManager != null) {
			for (Display display : displayManager.getDisplays()) {
				DisplayMetrics metrics = new DisplayMetrics();
				display.getRealMetrics(metrics);
				JSONObject details = new JSONObject();
				try {
					details.put("id", display.getDisplayId());
					details.put("name", display.getName());
					details.put("widthPixels", metrics.widthPixels);
					details.put("heightPixels", metrics.heightPixels);
					details.put("densityDpi", metrics.densityDpi);
					details.put("xdpi", metrics.xdpi);
					details.put("ydpi", metrics.ydpi);
					details.put("refreshRate", display.getRefreshRate());
					details.put("rotation", display.getRotation());
				} catch (JSONException e) {
				}
				displays.put(details);
			}
		}
		return displays.toString();
	}
}
