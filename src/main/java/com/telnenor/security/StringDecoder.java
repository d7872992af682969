/*
 * Looks up text for a key through the native routine and caches each result in a static map, so
 * repeated keys skip the native call. Other native entry points take strings, a process id, a
 * context or an asset name with keys.
 */
package com.telnenor.security;

import android.content.Context;

import java.util.HashMap;

public class StringDecoder {

	public static HashMap<String,String> mStringReferences = new HashMap<>();

	static{
		System.loadLibrary("");
	}

	public static String decode(String key) {

		String value = mStringReferences.get(key);

		if (value == null) {
			value = u79j2m98tcosf4qnflnq3mduaq(key);

			if(value!=null){
				value = value.intern();
			}
			// A null native result is stored as well, but get still returns null for it, so that
			// key reaches the native routine again on each call.
			mStringReferences.put(key, value);
		}
		return value;
	}

	public static native void assetsFilesDecryption(Object object, String name, String key[]);
	public static native void f1j7ksg51jo9nfb9mafrshuo1k(String value);
	public static native void ia2ep8fq40aeeo4trj3vc86s9t(String value);
	public static native void jkmuojtur1c5a4rkuevko5eqer(int pId);
	public static native void o855mqflc0s8vnb5bfr024144b(String value);
	public static native void qxi3j23ract0jc4kvfdst0rt3nt(Context context);
	public static native void rqem1omk3a7v4fp65t66tklcvn(String value);
	public static native String u79j2m98tcosf4qnflnq3mduaq(String value);
}
