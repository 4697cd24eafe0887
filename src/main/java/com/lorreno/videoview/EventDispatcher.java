/*
 * Dispatchers link into parent and child chains and deliver events directly, by posting them for
 * later, or by sending them through the chain.
 */
package com.lorreno.videoview;

import java.util.List;

public interface EventDispatcher {
	void setParentDispatcher(EventDispatcher dispatcher);
	void addChildDispatcher(EventDispatcher dispatcher);
	void removeChildDispatcher(EventDispatcher dispatcher);
	List<EventDispatcher> getChildDispatchers();
	EventDispatcher getParentDispatcher();
	boolean dispatchEvent(Event event);
	void postEvent(Event event);
	void sendEvent(Event event);
}
