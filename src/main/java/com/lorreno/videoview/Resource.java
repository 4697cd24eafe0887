/*
 * Maps resource types to drawable IDs and applies them to views; the enum has one type.
 */
package com.lorreno.videoview;

import android.view.View;

public interface Resource {

    public static enum ResourceType
    {
        Open_Image
    }

    public int getResourceID(ResourceType resourceType);
    public void setControlImage(ResourceType resourceType, View view);
}
