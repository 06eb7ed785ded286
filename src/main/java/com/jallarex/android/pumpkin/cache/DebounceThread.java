/*
 * Waits on its own thread until two seconds pass with no new change stamped in the owner's
 * lastLoadTime, polling every 100 ms. It then posts one NotifyRunnable per listener. The loading
 * flag stays true during the wait so that ContactObserver starts no other thread.
 */
package com.jallarex.android.pumpkin.cache;

final class DebounceThread extends Thread {
	
	DebounceThread(ContactObserver observer){
		this.observer=observer;
	}
	
	final ContactObserver observer;
	
	@Override
	public final void run() {
		observer.owner.loading = true;
		// Each new change pushes the end of the wait back: changes at 0 and 1500 ms end it near
		// 3500 ms.
		while(System.currentTimeMillis() - observer.owner.lastLoadTime < 2000){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		observer.owner.loading = false;
		
		if(observer.owner.callbacks.size()>0){
			for(int i=0;i<observer.owner.callbacks.size();i++){
				observer.handler.post(new NotifyRunnable(observer.owner,(ContactsListener)observer.owner.callbacks.get(i)));
			}
		}
	}

}
