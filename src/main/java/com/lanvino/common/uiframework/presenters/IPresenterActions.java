/*
 * Lifecycle, subscription and per-presenter storage contract that PresenterManager and the views
 * drive, plus the inherited event-firing methods. In the base implementation, onCreate must come
 * before any storage call, and subscribe replaces any earlier observer.
 */
package com.lanvino.common.uiframework.presenters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

public interface IPresenterActions extends IPresenterEventPipe
{
	void onCreate();
	void onDestroy();
	void onAppShuttingDown();
	void onLowMemory();

	void subscribe(@NonNull IPresenterObserver observer);
	void subscribeColorObserver(@NonNull IColorChangedObserver observer);
    void unsubscribe();
	void unsubscribeColorObserver();

	void onActivityResult(Activity parent, int requestCode, int resultCode, Intent data);

	void persist(String key, Object data);
	void persist(int key, Object data);
	Object restore(String key);
	Object restore(int key);
	void clear(String key);
	void clear(int key);

}
