/*
 * Holds one process-wide Volley RequestQueue, backed by a disk cache in the app cache directory
 * and a HurlStack network. init must run before getRequestQueue or cancelAllRequestQueue, which
 * otherwise see a null queue. It also records a memory cache size derived from the heap.
 */
package com.lanbevio.infomoney.request;

import android.content.Context;

import com.lanbevio.infomoney.utils.debug.DebugLog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class VolleyHelper {
	private static final int CACHE_VM_HEAP_PROPORTION = 4;	//the memory cache gets 1/4 of the VM heap
	/**
	 * Set by init; getCacheSize returns 0 before then.
	 */
	private static int cacheSize;
	private static final String TAG = "VolleyHelper";
	private static RequestQueue mQueue;

	protected VolleyHelper() { }

	public static void init(Context context) {
		cacheSize = calcMemoryCacheSize();
		// Calling init again creates and starts another queue and replaces the stored reference.
		mQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
		mQueue.start();
	}

	private static int calcMemoryCacheSize() {
        // Use 1/4th of the available memory for this memory cache.
		int totalMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);		//get the available VM memory (in MB)
		DebugLog.w(TAG, "VM memory size = " + totalMemory + " MB");

        // Integer division: a 256 MB heap gives 64, and a 130 MB heap gives 32.
        int cacheBaseSize = totalMemory / CACHE_VM_HEAP_PROPORTION;
		DebugLog.w(TAG, "Best memory cache size = " + cacheBaseSize + " MB");

		return cacheBaseSize;
	}
	
	public static RequestQueue getRequestQueue(){
		return mQueue;
	}
	
	public static int getCacheSize(){
		return cacheSize;
	}
	
	public static void cancelAllRequestQueue(){
		// The filter accepts every request, so the whole queue is cancelled.
		mQueue.cancelAll(new RequestQueue.RequestFilter(){
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}
}
