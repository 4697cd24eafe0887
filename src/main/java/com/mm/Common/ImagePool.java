/*
 * Eagerly created singleton that caches decoded bitmaps by picture name in a HashMap, loading
 * misses through CommonHelper.tryLoadBitmap.
 */
package com.mm.Common;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

public class ImagePool {
	static ImagePool g_ImagePool = new ImagePool();
	HashMap<String, Bitmap> m_map = new HashMap<String, Bitmap>();
	
	public static ImagePool getInstance()
	{
		return g_ImagePool;
	}
	
	public void clearImagePool()
	{
		m_map.clear();
	}
	
	public Bitmap loadBitmap(Context c, String strPicName)
	{
		Bitmap b = null;	
		if (strPicName == null)
		{
			return null;
		}
		
		if (m_map.containsKey(strPicName))
		{
			b =  m_map.get(strPicName);
			return b;
		}
		
		b = CommonHelper.tryLoadBitmap(c, strPicName);
		// Only successful loads are stored, so a missing picture is retried on every call.
		if (b != null)
		{
			m_map.put(strPicName, b);
		}
		
		return b;
	}
}
