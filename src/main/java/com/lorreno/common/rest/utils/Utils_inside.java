/*
 * Static helpers used by the REST utilities: random alphanumeric strings from SecureRandom,
 * reading and writing a whole text file, repeating strings, changing the first letter's case,
 * cutting out text between markers, and MD5 digests as hex or Base64. The only shared state is the
 * Random instance, created on first use.
 */
package com.lorreno.common.rest.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

public class Utils_inside {
	static final String VEC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
	/**
	 * Created on the first randomString call and reused by later calls.
	 */
	private static Random rand;

	public static String randomString(int length) {
		if (rand == null) {
			rand = new SecureRandom();
		}

		String ret = "";
		for (int i = 0; i < length; i++) {
			// Each character is picked uniformly from the 62 characters of VEC; a length of zero
			// or less gives "".
			char ch = VEC.charAt(rand.nextInt(VEC.length()));
			ret += ch;
		}

		return ret;
	}

	/**
	 * Returns null if the file is missing or a read fails. Bytes are decoded with the platform
	 * default charset, and the stream is closed in finally on every path.
	 */
	public static String readTxtfile(File filename) {

		FileInputStream in = null;
		String ret = null;
		try {
			in = new FileInputStream(filename);

			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			while (true) {
				int len = in.read(buf);
				if (len == -1)
					break;
				sb.write(buf, 0, len);
			}
			ret = sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	public static String readTxtfile(String filename) {
		return readTxtfile(new File(filename));
	}

	/**
	 * Replaces any existing file. Returns true only when the write and the flush both succeed.
	 */
	public static boolean saveTxtfile(String filename, String content) {
		File f = new File(filename);
		FileOutputStream out = null;
		boolean ret = false;

		try {

			out = new FileOutputStream(f);
			out.write(content.getBytes());
			out.flush();

			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;

	}

	public static String repeatString(String str, int count) {
		String ret = "";
		for (int i = 0; i < count; i++) {
			ret += str;
		}
		return ret;
	}

	/**
	 * Throws StringIndexOutOfBoundsException on an empty string, since substring(0, 1) needs at
	 * least one character.
	 */
	public static String firstLetterUpperCase(String str) {
		return (str.substring(0, 1).toUpperCase(Locale.US) + str.substring(1));
	}

	public static String firstLetterLowerCase(String str) {
		return (str.substring(0, 1).toLowerCase(Locale.US) + str.substring(1));
	}

	/**
	 * Returns the text between the first head and the next tail after it, or null if either is
	 * missing. Example: ("<k>v</k>", "<", ">") gives "k", which SimpleXmlObject_inside.keys uses.
	 */
	public static String getSubString(String str, String head, String tail) {
		String ret = null;
		int pos = str.indexOf(head);
		if (pos >= 0) {
			pos += head.length();
			int pos2 = str.indexOf(tail, pos);
			if (pos2 >= 0) {
				ret = str.substring(pos, pos2);
			}
		}
		return ret;
	}

	/**
	 * Searches backward, first for the last tail and then for the last head before it. Example:
	 * ("a[1]b[2]", "[", "]") gives "2".
	 */
	public static String getSubStringFromLast(String str, String head,
			String tail) {
		String ret = null;
		int pos2 = str.lastIndexOf(tail);
		if (pos2 >= 0) {
			int pos = str.lastIndexOf(head, pos2);
			if (pos >= 0) {
				pos += head.length();
				ret = str.substring(pos, pos2);
			}
		}
		return ret;
	}

	public static String md5hex(String str) {
		String ret = null;

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] hash = md5.digest(str.getBytes());

			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Pads one-digit bytes with "0", so 0x0A becomes "0a" and the result is always 32
				// lowercase hex characters.
				if ((b & 0xFF) < 0x10) {
					hex.append("0");
				}
				hex.append(Integer.toHexString(b & 0xFF));
			}

			ret = hex.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return ret;

	}

	/**
	 * Encodes the raw 16-byte digest, not its hex form, and returns null if MD5 is unavailable.
	 */
	public static String base64Md5(String str) {
		String ret = null;

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] hash = md5.digest(str.getBytes());

			ret = Base64_inside.encode(hash);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return ret;

	}

}
