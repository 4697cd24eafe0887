/*
 * Declares where the play window gets its look. This covers resource IDs per ResourceType, styling
 * for offline and toolbar text views, the background, control images, border color, and toolbar
 * sizes.
 */
package com.mm.Interface;

import android.view.View;
import android.widget.TextView;

public interface IResource {
	public int getResourceID(ResourceType eResourceType);

	public void setOfflineProperty(TextView textview);

	public void setToolbarProperty(TextView textview);

	public void setPlayWinBackground(View view);

	public int getBorderColor();

	public void setControlImage(ResourceType controlType, View imgBtn);
	
	public int getTextPaddingLeft();

	public int getToolbarHeight();
	
	public int getImageBtnPaddingRight();

	public void setBorderColor(int borderColor);

	/**
	 * Keys for getResourceID and setControlImage: button images, the Cloud_ direction images,
	 * record image and offline text.
	 */
	public enum ResourceType {
		Refresh_Image, // 刷新按钮
		Open_Image, // 手动打开视频按钮
		Replay_Image, // 下一次指定录像按钮
		Cloud_InImage,
		Cloud_OutImage,
		Cloud_LeftImage,
		Cloud_LeftUpImage,
		Cloud_LeftDownImage,
		Cloud_RightImage,
		Cloud_RightUpImage,
		Cloud_RightDownImage,
		Cloud_UpImage,
		Cloud_DownImage,
		Record_Image,
		Offline_Text
	}
}
