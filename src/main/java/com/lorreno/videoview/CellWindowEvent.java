/*
 * Event sent by a cell window, carrying the window's ID and an optional payload object. The public
 * string constants name cell-size and page-change values; this class does not read them itself.
 */
package com.lorreno.videoview;

public class CellWindowEvent extends BaseEvent {

	public static final String CELL_WINDOW_WIDTH = "cell_window_width";
	public static final String CELL_WINDOW_HEIGHT = "cell_window_height";
	public static final String CUR_PAGE_INDEX = "cur_page_index";
	public static final String PAGE_SIZE = "page_size";
	public static final String PAGE_CHANGE_DIR = "page_change_dir";


	private int mWinID;
	private Object mObj;

	public CellWindowEvent(EventID eventID, int winID, Object obj) {
		super(eventID);
		mWinID = winID;
		mObj = obj;
	}

	/**
	 * Leaves the payload null; AbstractCellWindow.sendCellWindowEvents uses this form.
	 */
	public CellWindowEvent(EventID eventID, int winID) {
		super(eventID);
		mWinID = winID;
		mObj = null;
	}

	public int getWinID() {
		return mWinID;
	}

	public void setWinID(int winID) {
		mWinID = winID;
	}

	public Object getObj() {
		return mObj;
	}

	public void setObj(Object obj) {
		this.mObj = obj;
	}

	@Override
	public String toString() {
		return "CellWindowEvent = [ mWinID = " + mWinID + " mObj = "
				+ mObj + "]";
	}

}
