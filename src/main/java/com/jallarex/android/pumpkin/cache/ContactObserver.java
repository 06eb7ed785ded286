/*
 * Turns content-change callbacks into listener notifications posted to the handler. A change that
 * comes three seconds or more after the previous one notifies every registered listener at once.
 * Faster changes start a DebounceThread, which waits for quiet. It shares lastLoadTime, loading
 * and callbacks with the owning ContactRepository.
 */
package com.jallarex.android.pumpkin.cache;

import android.database.ContentObserver;
import android.os.Handler;

public final class ContactObserver extends ContentObserver {

	public ContactObserver(ContactRepository contactRepository,Handler handler) {
		super(handler);
		this.owner=contactRepository;
		this.handler=handler;
	}
	
	final ContactRepository owner;
	
	Handler handler;
	
	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// With no listener list, the change is dropped before lastLoadTime is touched.
		if(owner.callbacks==null)return;
		long interval=System.currentTimeMillis() - owner.lastLoadTime;
		// Every change restamps the time, including changes during a debounce wait; DebounceThread
		// polls this value. For example, a change 1200 ms after the last one debounces, and one
		// 5000 ms later notifies at once.
		owner.lastLoadTime = System.currentTimeMillis();
		// Changes arriving in quick succession are collapsed into one delayed notification.
		if (interval < 3000) {
			// Starts no second thread while one is already waiting, because that thread will
			// notify when it finishes.
			if(!owner.loading)
			new DebounceThread(this).start();
		} else {
			if(owner.callbacks.size()>0){
				for(int i=0;i<owner.callbacks.size();i++){
					handler.post(new NotifyRunnable(owner,(ContactsListener)owner.callbacks.get(i)));
				}
			}
		}
	}

}
