// Stand-in for the Easemob chat SDK: receives chat events (new message, ...) on the main thread.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
