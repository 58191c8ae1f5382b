/*
 * Keeps the last cumulative byte count and time for each request id. On each update it stores the
 * rise in bytes divided by the elapsed milliseconds as that id's speed.
 */
package com.dormelin.ring.http;

import android.util.SparseArray;

/**
 * Just estimate the bytes speed for downloading or uploading, but not exactly.
 */
public class TrafficSpeedCounter {

	SparseArray<Long> speeds=new SparseArray<Long>();
	SparseArray<Long> lastTimes=new SparseArray<Long>();
	SparseArray<Long> lastBytes=new SparseArray<Long>();

	public synchronized void reset() {
		speeds.clear();;
		lastTimes.clear();;
		lastBytes.clear();;
	}
	
	public synchronized void update(long requestId, long bytes) {
		int id=(int) requestId;
		Long t=lastTimes.get(id);
		long cur=System.currentTimeMillis();
		if(t!=null) {
			Long lastBytes=this.lastBytes.get(id);
			if(lastBytes!=null) {				
				long bs=bytes-lastBytes;
				long ms=cur-t;
				// Intervals are counted as at least 1000 ms, so 5000 bytes after 200 ms gives 5000
				// / 1000 = 5, not 25.
				if(ms<1000)
					ms=1000;
				long speed=bs/ms; //bytes per ms				 
				putSpeed(id, speed);				
			}
		}
		
		lastTimes.put(id, cur);
		lastBytes.put(id, bytes);
	}
	
	public synchronized long getSpeed(long requestId) {
		Long speed=speeds.get((int)requestId);
		return speed==null?0:speed;
	}

	private synchronized void putSpeed(int requestId, long speed) {
		speeds.put(requestId, speed);
		
	}
}
