/*
 * Base cell window: a FrameLayout inside a VideoView that turns raw touches into zoom, long-press,
 * gesture and double-click handling, and reports state changes as CellWindowEvents through its own
 * DefaultEventDispatcher. Each touch goes first to the CellWindowGestureListener's zoom check.
 * Unless a zoom sequence is being filtered, it then goes to the long-press timer, the
 * GestureDetector and finally the child views. Maximize and resume run in two steps: a trigger
 * method sets a pending flag and sends WINDOW_MAX or WINDOW_RESUME, maximize() or resume() changes
 * the layout, and onSizeChanged sends the matching _END event and clears the flag. Each instance
 * takes a window ID from a static counter when it is constructed.
 */
package com.lorreno.videoview;

import com.mm.Interface.IWindowListener.ZoomType;
import com.mm.uc.Direction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AbstractCellWindow extends FrameLayout implements
		CellWindow, CellWindowGestureListener.CallBack {
	private final static String TAG = "apptest.AbstractCellWin";

	/**
	 * The what code of the delayed long-press message; handleMessage matches on it, and
	 * removeMessages uses it to cancel a pending long press.
	 */
	private final static int longClickMSG_ID = 6;
	
	/**
	 * Shared by every instance: each construction takes the current value and increments it, so
	 * the first window gets 0 and the next gets 1, until resetWinID sets it back to 0.
	 */
	private static int mWinIDCreator = 0;
	
	/**
	 * Set by triggerMaximize or triggerResume and cleared in onSizeChanged after the matching _END
	 * event; while either flag is set, onDoubleClick ignores input.
	 */
	private boolean mNotifyMaxFlag = false;
	private boolean mNotifyResumeFlag = false;
	/**
	 * True from a down event that the zoom listener consumed until the next ACTION_UP or
	 * ACTION_CANCEL. Events in
	 * between skip long press, gesture and child handling.
	 */
	private boolean bFilerTouch = false;
	private boolean mIsMaximized = false;
	private int mWinPos;
	/**
	 * Created with the no-argument Handler constructor on the constructing thread, so the
	 * long-press callback runs on that thread's looper.
	 */
	private final Handler mLongMsg = new LongClickHandler(this);
	/**
	 * Time of the last accepted double click in ms; 0 means none yet, which lets the first double
	 * click pass the 1000 ms throttle.
	 */
	private long lastDbClick = 0;
	private View mCoverView;
	/**
	 * Raw screen coordinates of the down event that scheduled the long press; isMoving measures
	 * from here.
	 */
	private float mDownX;
	private float mDownY;
	private Player mPlayer;

	private final GestureDetector mGesture;
	private final CellWindowGestureListener mCellWindowGestureListener;
	private DefaultEventDispatcher mDispatcher = new DefaultEventDispatcher(this);
	/**
	 * Field initializers run before the constructor body, so the ID is assigned and the dispatcher
	 * exists before the gesture listener is built.
	 */
	private int mWinID = createWinID();

	@Override
	public void addCoverView(View coverView) {
		// Only one cover view is kept: any previous one is removed before the new one is added and
		// stretched to fill the window.
		if(mCoverView != null){
			removeView(mCoverView);
		}
		LayoutParams coverViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		coverView.setLayoutParams(coverViewLp);
		addView(coverView);
		mCoverView = coverView;
	}
	

	@Override
	public void setWindowBorder(String color) {
		// Color.parseColor throws IllegalArgumentException for an unrecognised string, and the
		// catch then leaves the current background unchanged.
		try {
			int c = Color.parseColor(color);
			GradientDrawable gd = new GradientDrawable();
			
			gd.setStroke(2, c);
			setBackgroundDrawable(gd);
		} catch (java.lang.IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Always returns true, so this window claims every touch sequence that reaches it. The
		// zoom listener sees every event first, even events that are filtered afterwards.
		boolean bResult = false;
		///////////////////////////////////////////////////// zoom  //////////////////////////////////	
		if(CommonUtils.nullObject(mCellWindowGestureListener)){
			bResult = false;
		}else{
			bResult =	mCellWindowGestureListener.onZoom(ev);
		}
		
		// A second finger cancels a pending long press before the action switch runs.
		removeLongClickMsgInMorePoint(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			// 缩放中的触摸序列被过滤
			case MotionEvent.ACTION_DOWN:
			case  MotionEvent.ACTION_POINTER_DOWN: {
				// A down or pointer-down that the zoom check consumed starts filtering. Later
				// events skip the long-press timer, the gesture detector and child views until the
				// sequence ends.
				if (bResult) {
					bFilerTouch = true;
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// The up or cancel that ends filtering is consumed here and does not reach the
				// long-press timer, the gesture detector or child views.
				if (bFilerTouch) {
					bFilerTouch = false;
					return true;
				}
				break;
			}
	
			default:
				break;
		}

		if (!bFilerTouch) {
			hitLongClick(ev);

			if (mGesture != null) {
				/////  通过手势处理  ///////////////////////////
				mGesture.onTouchEvent(ev);
			}
			
			// Compares the unmasked action, so only a plain single-finger ACTION_UP ends a gesture
			// task; the up event is passed as both start and end, with zero velocity.
			if (!CommonUtils.nullObject(mCellWindowGestureListener)&& ev.getAction() == MotionEvent.ACTION_UP && ev.getPointerCount() == 1) {
				mCellWindowGestureListener.doEndTask(ev,ev,0f,0f);
			}
			// Children receive the event only when it is not filtered; their result is ignored
			// because this method returns true either way.
			super.dispatchTouchEvent(ev);
		}
		return true;
	}	

	public AbstractCellWindow(Context context) {
		super(context);
		// mWinID was already assigned by its field initializer, so for the first window this logs
		// a counter of 1 and an ID of 0.
		LogUtil.d(TAG,"resetWinID: mWinIDCreator == "+mWinIDCreator+" , mWinID == "+mWinID);
		// The listener gets this window both as its view and as its callback, and the
		// GestureDetector is built on the same listener object that does the zoom checks.
		mCellWindowGestureListener = new CellWindowGestureListener(this, this);
		mGesture = new GestureDetector(context, mCellWindowGestureListener);
	}

	private void removeLongClickMsgInMorePoint(MotionEvent ev) {
		// Runs on every event, but acts only when more than one pointer is down and a long press
		// is still pending.
		if (ev.getPointerCount() > 1 && !CommonUtils.nullObject(mLongMsg)
				&& mLongMsg.hasMessages(longClickMSG_ID)) {
			mLongMsg.removeMessages(longClickMSG_ID);
		}
	}

	/**
	 * A long press fires 450 ms after ACTION_DOWN unless an up, a cancel or a real move cancels it first.
	 * The down position is recorded only when a new message is scheduled.
	 */
	private void hitLongClick(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A down while a long press is already pending neither reschedules it nor moves
				// the recorded start point.
				if (!mLongMsg.hasMessages(longClickMSG_ID)) {
					Message msg = new Message();
					msg.what = longClickMSG_ID;

					mLongMsg.sendMessageDelayed(msg, 450);
					mDownX = ev.getRawX();
					mDownY = ev.getRawY();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (!CommonUtils.nullObject(mLongMsg) && mLongMsg.hasMessages(longClickMSG_ID)) {
					mLongMsg.removeMessages(longClickMSG_ID);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Small jitter keeps the long press alive; only movement beyond the isMoving
				// threshold cancels it.
				if (!CommonUtils.nullObject(mLongMsg) && isMoving(ev)
						&& mLongMsg.hasMessages(longClickMSG_ID)) {
					
					mLongMsg.removeMessages(longClickMSG_ID);
				}
				break;
		}
	}

	@Override
	public boolean isPTZOpened() {
		// Returns false here, and so does isEPTZOpened; a subclass can override them.
		return false;
	}

	@Override
	public boolean isEPTZOpened() {
		return false;
	}
	
	@Override
	public void onWindowSelected(MotionEvent e) {
		// Reports the selection as WINDOW_SELECTED, tagged with this window's ID; the touch
		// position in e is not passed on.
		sendCellWindowEvents(EventID.WINDOW_SELECTED);
	}

	@Override
	public void onLongClick() {
	
	}

	@Override
	public boolean onCellMoveDown(MotionEvent e1) {
		return false;
	}

	@Override
	public boolean onCellMoving(MotionEvent e1, MotionEvent e2, float distanceX,
	                            float distanceY, Direction dir) {
		return false;
	}

	@Override
	public boolean onCellMoveEnd(MotionEvent e1, MotionEvent e2, float velocityX,
	                             float velocityY, Direction dir, boolean bMustTans) {
		return false;
	}


	@Override
	public VideoView getVideoView() {
		// The parent must be a VideoView, or the cast throws ClassCastException; a detached window
		// returns null.
		return (VideoView) getParent();
	}



	@Override
	public boolean onDoubleClick() {
		// Always returns true. Nothing happens without a VideoView parent, in freeze mode, or
		// while a maximize or resume is still waiting for its size change.
		if(CommonUtils.nullObject(getVideoView())) {
			LogUtil.d(TAG,"onDoubleClick returned: getVideoView == null");
			return true;
		}
		if(getVideoView().isFreezeMode()) {
			LogUtil.d(TAG,"getVideoView().isFreezeMode() == true");
		}else if(mNotifyMaxFlag || mNotifyResumeFlag) {
			LogUtil.d(TAG, "onDoubleClick: mNotifyMaxFlag == true || mNotifyResumeFlag == true");
		}else{

			// Throttle: the first double click only records its time. A later one within 1000 ms
			// is dropped without updating lastDbClick. For example, if the last click was at 4000
			// ms, a click at 4600 ms (diff 600) is dropped, while one at 5100 ms toggles the state
			// and becomes the new reference.
			if(lastDbClick == 0){
				lastDbClick = System.currentTimeMillis();
			}else{
				long tmpDiff = (System.currentTimeMillis()- lastDbClick);
				if(tmpDiff < 1000 ){
					LogUtil.d(TAG,"onDBCLick is too quick");
					return true;
				}
				lastDbClick = System.currentTimeMillis();
			}
			
			// Only the event is sent here; the layout change itself happens in maximize() or
			// resume().
			if (isMaximized()) {
				triggerResume();
			} else {
				triggerMaximize();
			}
		}
			
		return true;
	}

	@Override
	public void setWindowRect(Rect rect) {
		// Throws ClassCastException if the layout params are of another type; null params are only
		// logged, and the window is left as it is.
		AbsoluteLayout.LayoutParams st = (AbsoluteLayout.LayoutParams) getLayoutParams();
		if ( CommonUtils.nullObject(st)
				) {
			LogUtil.d(TAG,"setWindowRect: st == null");
		} else {
			// Converts the corners to a position plus a size, e.g. Rect(100, 50, 400, 250) gives x
			// 100, y 50, width 300, height 200.
			st.x = rect.left;
			st.y = rect.top;
			st.width = rect.right - rect.left;
			st.height = rect.bottom - rect.top;
			setLayoutParams(st);
		}
	}

	@Override
	public boolean onFlingBegin(Direction em) {

		return false;
	}

	@Override
	public boolean onFlinging(Direction em) {

		return false;
	}

	@Override
	public boolean onFlingEnd(Direction em) {

		return false;
	}

	@Override
	public void doZoomBegin() {
	
		
	}

	@Override
	public void doDoingZoom(float scale) {
		
	}

	@Override
	public void doZoomEnd(ZoomType type) {
		
		
	}

	@Override
	public boolean onTranslateBegin() {
		// Unlike the other gesture defaults, a translate start is accepted.
		return true; 
	}

	@Override
	public boolean onTranslate(float percentX, float percentY) {
		return false;
	}

	@Override
	public boolean onTranslateEnd(Direction em) {
		return false;
	}
	
	
	private boolean isMoving(MotionEvent ev) {
		// action up with no move previous, should return false.
		float deltaX = (ev.getRawX() - mDownX);
		// Compares the squared distance with 300 to avoid a square root, so the threshold is about
		// 17.3 px: a move of (10, 10) gives 200 and is not moving, while (15, 12) gives 369 and
		// is.
		float deltaY = (ev.getRawY() - mDownY);
		float res = (deltaX * deltaX + deltaY * deltaY);
		return res > (10 * 10 * 3);
	}





	@Override
	public void triggerMaximize() {
		// Does nothing if the window is already maximized, so the pending flag is set only for a
		// real transition.
		if (!isMaximized()) {
			mNotifyMaxFlag = true;
			sendCellWindowEvents(EventID.WINDOW_MAX);
		}
	}

	@Override
	public void maximize() {
		// The maximized rect covers the whole VideoView window, starting at its origin.
		Rect rect = new Rect(0, 0, getVideoView().getWindowWidth(), getVideoView()
				.getWindowHeight());
		
		mIsMaximized = true;
		
		// Moves this window to the top of the parent's z-order so that sibling cells do not cover
		// the full-size rect.
		bringToFront();
		
		setVisibility(View.VISIBLE);
		
		// If this changes the window's size, onSizeChanged follows and sends WINDOW_MAX_END.
		setWindowRect(rect);
		LogUtil.d(TAG,"maximize: videoRect = " + rect.toString() + "winID = " + getWinID());
		setWindowBorder(LCVideoViewResource.mMaxedWindowBorderColor);
	}

	@Override
	public void triggerResume() {
		if (isMaximized()) {
			mNotifyResumeFlag = true;
			sendCellWindowEvents(EventID.WINDOW_RESUME);
		}
	}


	@Override
	public void resume() {
		Rect rect = new Rect(0, 0, getVideoView().getWindowWidth(), getVideoView()
				.getWindowHeight());
		// The full-window rect is the area that CellWindowPositionUtil maps the stored position
		// into, giving this cell's rect.
		mIsMaximized = false;
		// In freeze mode the window keeps its current visibility.
		if (!getVideoView().isFreezeMode()) {
			setVisibility(View.VISIBLE);
		}
		
		// 重新设置窗口矩形
		Rect windRect =  CellWindowPositionUtil.getCellWindowRect(getWinPos(), rect);
		setWindowRect(windRect);
		
		

		 LogUtil.d(TAG,"resume: videoRect = " + windRect.toString() + "winID = " + getWinID());
		
		// The padding of 2 equals the stroke width used by setWindowBorder, which keeps child
		// views inside the border.
		setPadding(2, 2, 2, 2);

	}


	@Override
	public boolean isMaximized() {
		return mIsMaximized;
	}
	

	@Override
	public void hide() {

		// Hiding also resets the border to the unselected color, and show() does not change it
		// back.
		setVisibility(View.INVISIBLE);
		setWindowBorder(LCVideoViewResource.mUnselectedWindowBorderColor);
	}

	@Override
	public void show() {

		setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The max flag is checked first, so one size change ends at most one pending transition;
		// with neither flag set, nothing is sent.
		if(mNotifyMaxFlag){
			sendCellWindowEvents(EventID.WINDOW_MAX_END);
			mNotifyMaxFlag = false;
		}else if(mNotifyResumeFlag){
			sendCellWindowEvents(EventID.WINDOW_RESUME_END);
			mNotifyResumeFlag = false;
		}
	}	
	
	/**
	 * Restarts numbering for windows created afterwards; windows that already exist keep their
	 * IDs.
	 */
	static void resetWinID(){
		mWinIDCreator = 0;
	}

	@Override
	public String toString() {
		return "<mWinID> : " + mWinID + ";<mWinPos> : " + mWinPos;
	}
	
	@Override
	public int getWinID() {
		return mWinID;
	}
	
	@Override
	public void setPlayer(Player player) {
		mPlayer = player;
		// Clearing the player hides the cover view; setting a non-null player leaves the cover's
		// visibility unchanged.
		if(player == null){
			if( CommonUtils.nullObject(mCoverView)){
				LogUtil.d(TAG,"setPlayer returned: mCoverView == null");
				return ;
			}
			mCoverView.setVisibility(View.GONE);
		}
	}

	@Override
	public void replacePlayer(Player newPlayer) {
		// Swaps the player without touching the cover view, unlike setPlayer(null).
		mPlayer = newPlayer;
	}

	@Override
	public Player getPlayer() {
		return mPlayer;
	}

	@Override
	public boolean hasPlayer() {
		return !CommonUtils.nullObject(getPlayer());
	}

	/**
	 * Static and holding only a weak reference, so a pending delayed message does not keep the
	 * window alive; once the window is collected, the message does nothing.
	 */
	static class LongClickHandler extends Handler {
		Reference<AbstractCellWindow> mLCCellWindow;

		LongClickHandler(AbstractCellWindow lcCellWindow) {
			mLCCellWindow = new WeakReference<AbstractCellWindow>(lcCellWindow);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == longClickMSG_ID && !CommonUtils.nullObject(mLCCellWindow)) {
				AbstractCellWindow cellWindow = mLCCellWindow.get();
				if (cellWindow != null) {
					cellWindow.onLongClick();
				}
			}
		}
	}
	
	@Override
	public int getWinPos() {
		return mWinPos;
	}

	@Override
	public void setWinPos(int position) {
		mWinPos = position;
	}

	//-----------------------------
	@Override
	public void setParentDispatcher(EventDispatcher dispatcher) {
		// This method and the EventDispatcher methods below all delegate to mDispatcher. When it
		// is null they log and return, giving null from the getters and true from dispatchEvent.
		if(CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG,"setParentDispatcher returned: mDispatcher == null");
			return ;
		}
		mDispatcher.setParentDispatcher(dispatcher);
	}

	@Override
	public void addChildDispatcher(EventDispatcher dispatcher) {
		if(CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG,"addChildDispatcher returned: mDispatcher == null");
			return ;
		}
		mDispatcher.addChildDispatcher(dispatcher);
	}

	@Override
	public void removeChildDispatcher(EventDispatcher dispatcher) {
		if(CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG,"removeChildDispatcher returned: mDispatcher == null");
			return ;
		}
		mDispatcher.removeChildDispatcher(dispatcher);
	}

	@Override
	public List<EventDispatcher> getChildDispatchers() {
		if(CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG,"getChildDispatchers returned: mDispatcher == null");
			return null;
		}
		return mDispatcher.getChildDispatchers();
	}


	@Override
	public EventDispatcher getParentDispatcher() {
		if(CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG,"getParentDispatcher returned: mDispatcher == null");
			return null;
		}
		return mDispatcher.getParentDispatcher();
	}

	@Override
	public void sendEvent(Event event) {
		if(CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG,"sendEvent returned: mDispatcher == null");
			return ;
		}
		mDispatcher.sendEvent(event);
	}

	@Override
	public void postEvent(Event event) {
		if(CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG,"postEvent returned: mDispatcher == null");
			return ;
		}
		mDispatcher.postEvent(event);
	}

	@Override
	public boolean dispatchEvent(Event event) {
		if(CommonUtils.nullObject(mDispatcher)) {
			LogUtil.d(TAG,"dispatchEvent returned: mDispatcher == null");
			return true;
		}
		return mDispatcher.dispatchEvent(event);
	}

	private int createWinID() {
		// Post-increment: returns the current counter value and then advances it.
		return mWinIDCreator++;
	}

	protected void sendCellWindowEvents(EventID... eventIDs) {
		// Each ID becomes its own CellWindowEvent carrying this window's ID, and the events are
		// sent in argument order; a call with no IDs sends nothing.
		for (EventID eventId : eventIDs) {
			sendEvent(new CellWindowEvent(eventId, mWinID));
		}
	}

} // class AbstractCellWindow
