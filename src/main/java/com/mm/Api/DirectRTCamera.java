/*
 * Direct camera that adds an integer platform value, defaulting to 0, to the base channel address.
 */
package com.mm.Api;

public class DirectRTCamera extends DirectBaseCamera {
	private int platform = 0;
	
	public DirectRTCamera(){
		super();
	}
	
	public DirectRTCamera(String deviceSn, int channel){
		super(deviceSn, channel);
	}

	public int getPlatform() {
		return platform;
	}
	public void setPlatform(int platform) {
		this.platform = platform;
	}
	
}
