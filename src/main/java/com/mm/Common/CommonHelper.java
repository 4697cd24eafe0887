/*
 * Static helpers for Android resources, layout attributes and bitmaps. A bitmap named by file is
 * looked up first in an assets folder beside the app's files directory and then in the packaged
 * assets, optionally through the ImagePool cache when bUseImagePool is set. Resource ids are found
 * either by entry name through Resources or by reflection over the app's generated R class and its
 * nested classes. Failures are printed and turned into null or 0 rather than thrown.
 */
package com.mm.Common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class CommonHelper {
	/**
	 * Off by default, so loadBitmap(Context, String) decodes anew on each call; when true,
	 * ImagePool caches results by name.
	 */
	static boolean     bUseImagePool = false;
	/**
	 * Static cache for getAssetFilePath shared by every caller; it is set once from the first
	 * Context passed in and never recomputed.
	 */
	static String      strAsserPath = null;

	// "assets/" folder beside the app's files directory, computed once and cached
	protected static String getAssetFilePath(Context c)
    {
		String strAssetPath;
	    if (strAsserPath != null)
	    {
	  		strAssetPath = strAsserPath;
	    }
	    else
	    {
	  		strAsserPath = c.getFilesDir().getAbsolutePath();
	  		// Keeps the text up to and including the last slash, e.g. /data/data/app/files becomes
	  		// /data/data/app/ and then /data/data/app/assets/.
	  		strAsserPath = strAsserPath.substring(0,strAsserPath.lastIndexOf("/")+1);
	  		strAsserPath += "assets/";
	  		strAssetPath = strAsserPath;
	    }
	    
	    return strAssetPath;
    }
	
	/**
	 * Linear scan that returns the first index whose attribute name equals name, or -1 when none
	 * does.
	 */
	private static int getAttrPosByName(AttributeSet attrs, String name)
    {
     	int nCount = attrs.getAttributeCount();
    	for (int i=0;i<nCount;i++)
    	{
    		if (name.equals(attrs.getAttributeName(i)))
    		{
    			return i;
    		}
    	}
    	
    	return -1;
    }
	
	private static Bitmap loadBitmapInPathFile(String strPath, String strFileName)
	{
		Bitmap bitmap = BitmapFactory.decodeFile(strPath+strFileName);    		
		return bitmap;
	}
	
    /**
     * Reads from the packaged assets; an open failure is printed and yields null, and the stream
     * is closed after decoding.
     */
    private static Bitmap LoadBitmapInAssetsFile(Context c, String strFileName)
    {
    	InputStream io=null;
    	try
    	{
			io = c.getAssets().open(strFileName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
    	if (io == null)
    	{
    		return null;
    	}
    	
    	Bitmap bitmap = BitmapFactory.decodeStream(io);    	
    	try
    	{
			io.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
    	return bitmap;
    }
    /**
     * Order matters: a file in the on-disk assets folder wins over a packaged asset of the same
     * name; the result is null when neither decodes.
     */
    protected static Bitmap tryLoadBitmap(Context c, String strPicName)
    {
    	Bitmap bitmap = loadBitmapInPathFile(getAssetFilePath(c), strPicName);
    	if (bitmap != null)
    	{
    		return bitmap;
    	}    	
    	
    	bitmap = LoadBitmapInAssetsFile(c, strPicName);
    	
    	return bitmap;
    }
	
	/**
	 * c must be non-null; null resources give null, and id 0 gives an empty string instead of a
	 * lookup.
	 */
	public static String loadString(Context c, int nID)
	{
    	if (c.getResources() == null)
    	{
    		return null;
    	}
    	
    	if(nID == 0)
    	{
    	    return "";
    	}
    	
    	String run = c.getResources().getString(nID);
		return run;
	}
	
    public static Bitmap loadBitmap(Context c, int id)
    {	
    	if (c != null && c.getResources() != null)
    	{
	    	if(id == 0 )
		    {
		    	return null;
		    }
		    
		    // The cast requires the drawable to be a BitmapDrawable; any other drawable type
		    // throws ClassCastException.
		    BitmapDrawable bmp = (BitmapDrawable)(c.getResources().getDrawable(id));
		    
		    return  (bmp!=null)?bmp.getBitmap():null;
    	}
    	else
    	{
    		return null;
    	}
    }
    
    public static Bitmap loadBitmap(Context c, String strPicName)
    {	
    	if (strPicName == null)
    	{
    		return null;
    	}
    	    	  	
    	// With the pool on, a loaded bitmap is cached by name and reused; a name that fails to
    	// load is not cached and is retried on the next call.
    	if (bUseImagePool)
    	{
    		return ImagePool.getInstance().loadBitmap(c, strPicName);
    	}
    	
    	Bitmap bitmap = tryLoadBitmap(c, strPicName);
    	
    	return bitmap;
    }
    
    public static int getResourceID(String strEntryName, Context c)
    {
    	if (strEntryName == null || c == null)
    	{
    		return 0;
    	}
    	
        Resources resource = c.getResources();
        String pkgName = c.getPackageName();
        // With defType null the entry name has to carry its type, as in drawable/icon; a result of
        // 0 means not found.
        int imageResource = resource.getIdentifier(strEntryName,null,pkgName);
        if(imageResource == 0) 
        {
        	imageResource = 0;
        }
        
        return imageResource;
    }
    
    /**
     * Returns the raw value of the named attribute, or null when attrs has no attribute by that
     * name.
     */
    public static String getAttrValue(AttributeSet attrs, String strAttrName)
    {
    	int nPos = CommonHelper.getAttrPosByName(attrs, strAttrName);
    	if(nPos==-1)
        {
        	return null;
        }
        else
        {
        	String strValue = attrs.getAttributeValue(nPos);
        	return strValue;
        }
    }
    
    /**
     * Appends .png unless .png appears anywhere in the name, ignoring case: icon becomes icon.png,
     * while Icon.PNG stays as it is.
     */
    public static String checkAtrriValueByPNG(String strPNGFileName)
    {
    	if (strPNGFileName == null)
    	{
    		return null;
    	}
    	String checkName = strPNGFileName.toLowerCase(Locale.US);
    	if (checkName.indexOf(".png") ==-1)
    	{
    		strPNGFileName += ".png";
    	}
    	
    	return strPNGFileName;
    }
    
    /**
     * Reflects over packageName.R, picks the nested class whose inner name equals className, and
     * reads its static field name as an int array; returns null when the class or field is missing
     * or a reflection error is printed.
     */
    public static int[] getResourseIdArrayByName(String packageName,String className,String name){
		int [] id = null;
    	
        Class<?>[] classes;
        
		try
		{
			classes = Class.forName(packageName+".R").getClasses();
			Class<?> desireClass = null;
	        
	        for(int i=0;i<classes.length;++i){
	        	// Nested class names look like pkg.R$styleable, so index 1 of the split is the
	        	// inner name, e.g. styleable.
	        	if(classes[i].getName().split("\\$")[1].equals(className)){
	        		desireClass = classes[i];
	        		break;
	        	}
	        }
	        
	        if(desireClass!=null)
			{
	        	// The field is static, so the object passed to get is ignored; the cast requires
	        	// the field to hold an int array.
	        	id = (int[])desireClass.getField(name).get(desireClass);
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
        
        return id;
    }
    
    
    /**
     * Same lookup as the array version but reads a single int field; returns 0 on any handled
     * failure.
     */
    public static int getResourseIdByName(String packageName,String className,String name){
		int id =0;
    	
        Class<?>[] classes;
        
		try
		{
			classes = Class.forName(packageName+".R").getClasses();
			Class<?> desireClass = null;
	        
	        for(int i=0;i<classes.length;++i){
	        	if(classes[i].getName().split("\\$")[1].equals(className)){
	        		desireClass = classes[i];
	        		break;
	        	}
	        }
	        
	        if(desireClass!=null)
			{
	        	id = desireClass.getField(name).getInt(desireClass);
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
        
        return id;
    }
}
