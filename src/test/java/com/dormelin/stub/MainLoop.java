package com.dormelin.stub;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the main looper (where the app's HTTP answers, handler messages and posted tasks land)
 * until a condition holds, for at most 15 seconds.
 */
public final class MainLoop {

	private MainLoop() {
	}

	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Waits for a worker thread without running the main looper (which would let the download finish). */
	public static void waitOffLooper(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i >= 1500) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}
}
