/*
 * Converts Serializable objects to Base64 text through Java serialization, and back.
 * getBase64String and getObject are inverses, both using NO_WRAP so the text has no line breaks.
 * On an IOException or an unknown class they print the stack trace and return null.
 */
package com.garretra.kshare.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class Base64Util {
	public static Object getObject(String data){
		try {
			// Null or empty data skips decoding and falls through to return null.
			if(!TextUtils.isEmpty(data)){
				ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(data.getBytes(), Base64.NO_WRAP));
				ObjectInputStream ois = new ObjectInputStream(bais);
				Object obj = (Serializable) ois.readObject();
				return obj;
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getBase64String(Object object){
		if(object == null){
			return null;
		}
		try {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			ObjectOutputStream outstream = new ObjectOutputStream(bytestream);
			// A value that is not Serializable throws ClassCastException here, and this method
			// does not catch it.
			outstream.writeObject((Serializable) object);
			byte[] before = bytestream.toByteArray();
			return new String(Base64.encode(before, Base64.NO_WRAP));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
