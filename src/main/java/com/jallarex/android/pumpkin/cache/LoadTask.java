/*
 * Base for repository load jobs run as MessageTasks. run calls execute and records in failed
 * whether it threw. onQueued then either hands the task back to the repository for another attempt
 * or notifies observers with its LoadType.
 */
package com.jallarex.android.pumpkin.cache;

import com.jallarex.android.pumpkin.task.MessageTask;

abstract class LoadTask extends MessageTask {
	
	public LoadTask(ContactRepository owner,LoadType type){
		this.owner = owner;
		this.type = type;
	}
    
    protected boolean failed;
    
    protected int retriesLeft = 3;

    protected LoadType type;

    final ContactRepository owner;
    
    public abstract void execute();
    
    // Requeues a failed task while retries remain, otherwise notifies observers.
    @Override
    public final void onQueued(){
    	// Decrements before the test, so while failed stays set, calls see 2, 1 and 0 and
    	// re-enqueue, and the fourth call notifies instead.
    	retriesLeft--;
    	if (failed&&retriesLeft>=0){
    		owner.enqueue(this,type);
    	}else{
    		// Reached both on success and when retries run out, so the LoadType alone does not
    		// tell observers which happened.
    		owner.notifyObservers(type);
    	}
    }

	@Override
	public void run() {
		// Cleared first so that a retry that succeeds is not still reported as failed.
		failed = false;
		try {
			execute();
		} catch (Exception ex) {
			failed = true;
			ex.printStackTrace();
		}
	}

}
