/*
 * Drives a CounterManager through its life cycle: start with an expected total, step named
 * sub-counters, then read the sums, the progress, the full report and the timing. It also checks
 * that paused time stays out of the elapsed time, and that calls made in the wrong state throw
 * IllegalStateException.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.callaria.common.util.CounterManager.Counter;

public class CounterManagerTest {

	@Test
	public void countsStepsWithSubCounters() {
		CounterManager mng = new CounterManager("job");
		mng.start(23);
		Counter first = mng.createCounter("first");
		Counter second = mng.createCounter("second");
		// Creating a counter under an existing name returns the same counter rather than a second
		// one.
		assertEquals(first, mng.createCounter("first"));
		for (int i = 0; i < 5; i++)
			first.step();
		second.step();
		second.step();
		// The manager value is the sum of its counters: 5 + 2 = 7.
		assertEquals(7, mng.getValue());
		assertEquals(2, mng.getCounters().length);
		// 7 of 23 is about 30.4 percent, which is reported as 30.
		assertEquals(30, mng.getProgress());
		String full = mng.toStringFull();
		assertTrue(full, full.contains("7/23") && full.contains("进度：30%"));
		// Each name is padded to ten characters, followed by its count and its share of the total;
		// 5/7 = 71.4 gives 71 and 2/7 = 28.6 gives 28, so shares are truncated, not rounded.
		assertTrue(full, full.contains("first     \t5\t71%") && full.contains("second    \t2\t28%"));
		mng.stop();
		// Restarting resets the existing counters to zero, and a negative total gives a progress
		// of 0.
		mng.start(-1);
		assertEquals(0, first.getValue());
		assertEquals(0, mng.getProgress());
	}

	@Test
	public void leavesPausedTimeOutOfElapsedTime() throws Exception {
		CounterManager mng = new CounterManager("timed");
		mng.start(10);
		mng.createCounter("c").step();
		Thread.sleep(50);
		mng.pause();
		// One step plus at least 50 ms of running time has been recorded at this point.
		long elapsed = mng.getElapsedMS();
		assertTrue(elapsed >= 50);
		Thread.sleep(60);
		// The time spent paused is not counted, so the elapsed time stays the same.
		assertEquals(elapsed, mng.getElapsedMS());
		// The speed is steps per second: 1 step times 1000 divided by the elapsed milliseconds.
		assertEquals(1000.0 / elapsed, mng.getSpeed(), 1e-9);
		mng.resume();
		Thread.sleep(20);
		mng.pause();
		elapsed = mng.getElapsedMS();
		Thread.sleep(60);
		// Stopping while paused keeps the elapsed time frozen at the moment of the pause.
		mng.stop();
		assertEquals(elapsed, mng.getElapsedMS());
	}

	@Test
	public void refusesStepsOutOfState() {
		CounterManager mng = new CounterManager("states");
		try {
			// Stop before start is refused, and so are a second start and a second pause.
			mng.stop();
			fail();
		} catch (IllegalStateException expected) {
		}
		mng.start(1);
		try {
			mng.start(1);
			fail();
		} catch (IllegalStateException expected) {
		}
		mng.pause();
		try {
			mng.pause();
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}
