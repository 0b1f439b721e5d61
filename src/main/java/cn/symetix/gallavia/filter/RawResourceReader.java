/*
 * Reads raw resources from the application's resources, either as text or as bytes. Either method
 * returns null if reading throws an IOException.
 */
package cn.symetix.gallavia.filter;

import com.garretra.kshare.KShareApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawResourceReader {
	
	public static String readTextFileFromRawResource(int resId) {
		final InputStream inputStream = KShareApplication.getInstance().getResources().openRawResource(resId);
		// No charset is given, so the platform default is used.
		final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		final BufferedReader bufferedreader = new BufferedReader(inputStreamReader);
		String nextLine;
		
		final StringBuilder body = new StringBuilder();
		try {
			while((nextLine = bufferedreader.readLine()) != null) {
				// A '\n' is appended after each line, so any line ending becomes '\n' and
				// non-empty text always ends with one.
				body.append(nextLine);
				body.append('\n');
			}
		} catch (IOException e) {
			return null;
		}
		
		return body.toString();
	}
	
	public static byte[] readFileFromRawResource(int resId) {
		final InputStream inputStream = KShareApplication.getInstance().getResources().openRawResource(resId);
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] temp = new byte[1024];
		int i;
		try {
			// Reads in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
			while((i = inputStream.read(temp, 0, 1024)) > 0) {
				body.write(temp, 0, i);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return body.toByteArray();
	}
}
