/*
 * Dispatch logic that an owning EventDispatcher delegates to: it keeps the owner's parent link and
 * ordered children, and hands each event to the children until one returns true. sendEvent
 * delivers synchronously from the root of the parent chain, while postEvent queues the delivery on
 * a Handler.
 */
package com.lorreno.videoview;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class DefaultEventDispatcher implements EventDispatcher {
	
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * The owner this helper serves; added children get the owner, not the helper, as their parent,
	 * and sendEvent climbs from it.
	 */
	private EventDispatcher mDispatcher;
	
	private List<EventDispatcher> mChildDispatchers;
	private EventDispatcher mParentDispatcher;
	
	
	private static final int DISPATCH_EVENT_IN_MAINTHREAD = 1;
	
	private Handler mHandler;
	
	public DefaultEventDispatcher(EventDispatcher dispatcher) {
		mDispatcher = dispatcher;
		mChildDispatchers = new ArrayList<EventDispatcher>();
		
		// This Handler binds to the Looper of the constructing thread, which must have one; queued
		// events arrive on that thread and go to this helper's dispatchEvent.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == DISPATCH_EVENT_IN_MAINTHREAD) {
					Event e = (Event) msg.obj;
					if(CommonUtils.nullObject(e)) {
						LogUtil.d(TAG, "handleMessage returned: event == null");
						return;
					}
					dispatchEvent(e);
				}
			}
		};
	}

	@Override
	public void setParentDispatcher(EventDispatcher dispatcher) {
		mParentDispatcher = dispatcher;
	}

	@Override
	public void addChildDispatcher(EventDispatcher dispatcher) {
		// Duplicates by equals are skipped, so a child is tried only once per dispatch.
		if(!mChildDispatchers.contains(dispatcher)) {
			mChildDispatchers.add(dispatcher);
			dispatcher.setParentDispatcher(mDispatcher);
		}
	}

	@Override
	public void removeChildDispatcher(EventDispatcher dispatcher) {
		mChildDispatchers.remove(dispatcher);
	}

	@Override
	public List<EventDispatcher>  getChildDispatchers() {
		return mChildDispatchers;
	}

	@Override
	public EventDispatcher getParentDispatcher() {
		return mParentDispatcher;
	}
	
	/*
	 * Default implementation: delivery event to child dispatchers.
	 */
	@Override
	public boolean dispatchEvent(Event event) {
		if(CommonUtils.nullObject(mChildDispatchers)) {
			LogUtil.e(TAG, "dispatchEvent returned: mChildDispatchers == null");
			return false;
		}
		
		if(CommonUtils.nullObject(event)) {
			LogUtil.e(TAG, "dispatchEvent returned: event == null");
			return false;
		}
		
		// The first true wins: with children A then B, B never sees an event that A handled.
		for(EventDispatcher childDispatcher : mChildDispatchers) {
			if(childDispatcher.dispatchEvent(event)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void postEvent(Event event) {
		Message msg = Message.obtain();
		msg.what = DISPATCH_EVENT_IN_MAINTHREAD;
		msg.obj = event;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void sendEvent(Event event) {
		// If the owner's parent is B and B's parent is C, dispatch starts at C.
		EventDispatcher rootDispatcher = findRootEventDispatcher(mDispatcher);
		rootDispatcher.dispatchEvent(event);
	}
	
	EventDispatcher findRootEventDispatcher(EventDispatcher dispatcher) {
		if(dispatcher.getParentDispatcher() != null) {
			return findRootEventDispatcher(dispatcher.getParentDispatcher());
		}
		return dispatcher;
	}

}
