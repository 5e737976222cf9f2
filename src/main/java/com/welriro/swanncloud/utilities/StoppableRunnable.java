/*
 * Runnable whose task is skipped when stopRunnable was called before run starts.
 */
package com.welriro.swanncloud.utilities;

public abstract class StoppableRunnable implements Runnable {
	
	private boolean isStopRunnable = false;

	@Override
	public void run() {
		if (isStopRunnable)
			return;
		runnableTask();
	}
	
	public abstract void runnableTask();
	
	public void stopRunnable() {
		isStopRunnable = true;
	}

}
