package com.telnenor.analytics.error;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.Function;

import org.json.JSONObject;

/**
 * Collects the device's system and secure settings for a crash report: every setting named by a
 * constant of Settings.System or Settings.Secure that has a value, as name and value.
 */
public class SettingsCollection {

	public static JSONObject collectSystemSettings(Context context) {
		final ContentResolver resolver = context.getContentResolver();
		return collect(Settings.System.class, name -> Settings.System.getString(resolver, name));
	}

	public static JSONObject collectSecureSettings(Context context) {
		final ContentResolver resolver = context.getContentResolver();
		return collect(Settings.Secure.class, name -> Settings.Secure.getString(resolver, name));
	}

	private static JSONObject collect(Class<?> settingsClass, Function<String, String> reader) {
		JSONObject settings = new JSONObject();
		for (Field field : settingsClass.getFields()) {
			if (field.getType() == String.class && Modifier.isStatic(field.getModifiers())) {
				try {
					String name = (String) field.get(null);
					String value = reader.apply(name);
					if (value != null) {
						settings.put(name, value);
					}
				} catch (Exception e) {
					// a setting the platform withholds from the app is left out
				}
			}
		}
		return settings;
	}
}
