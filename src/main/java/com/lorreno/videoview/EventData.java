/*
 * Holds event arguments by integer index, written with putArg and read back through typed getters,
 * plus a settable integer error code.
 */
package com.lorreno.videoview;

import android.os.Parcelable;

import java.io.Serializable;

public interface EventData {
	int getIntArg(int index);

	float getFloatArg(int index);

	double getDoubleArg(int index);

	long getLongArg(int index);

	String getStringArg(int index);

	Serializable getSerializableArg(int index);

	Parcelable getParcelableArg(int index);

	boolean getBooleanArg(int index);

	Object getArg(int index);
	
	<T> T getArg(int index, Class<T> cl);

	void putArg(int index, Object value);
	
	int getErrorCode();
	
	void setErrorCode(int errorCode);
}
