/*
 * Checks ExecutionQueue. A queue status is prepared as the current one, executors are queued on
 * it, and emitting runs them in order. Emit then clears the status, while a background emit needs
 * an explicit clear afterwards.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.callaria.common.util.ExecutionQueue.Executor;
import com.callaria.common.util.ExecutionQueue.QueueStatus;

public class ExecutionQueueTest {

	/**
	 * Builds an executor that appends its name to the list, so the test can check the run order.
	 */
	private static Executor record(final List<String> ran, final String name) {
		return new Executor() {
			public void execute() {
				ran.add(name);
			}
		};
	}

	@Test
	public void emitsInOrderPastAFailingExecutorAndClears() {
		List<String> ran = new ArrayList<String>();
		// Preparing a status makes it current, and the one-argument enqueue below adds to it.
		QueueStatus qs = ExecutionQueue.prepareQueueStatus(null);
		assertTrue(ExecutionQueue.hasQueueStatus());
		assertSame(qs, ExecutionQueue.currentQueueStatus());
		ExecutionQueue.enqueue(record(ran, "a"));
		// This executor throws, and "b" still running afterwards shows that one failure does not
		// stop the rest of the queue.
		ExecutionQueue.enqueue(new Executor() {
			public void execute() {
				throw new IllegalStateException("expected failure");
			}
		});
		ExecutionQueue.enqueue(new ExecutionQueue.IdleExecutor(0));
		ExecutionQueue.enqueue(record(ran, "b"));
		// emit runs the queue and then drops the current status.
		ExecutionQueue.emit(qs);
		assertEquals(Arrays.asList("a", "b"), ran);
		assertFalse(ExecutionQueue.hasQueueStatus());
	}

	@Test
	public void emitsInBackgroundOnAnotherThread() throws Exception {
		// The one-element array lets the anonymous executor hand back the thread it ran on.
		final Thread[] runner = new Thread[1];
		final CountDownLatch done = new CountDownLatch(1);
		QueueStatus qs = ExecutionQueue.prepareQueueStatus("background");
		ExecutionQueue.enqueue(qs, new Executor() {
			public void execute() {
				runner[0] = Thread.currentThread();
				done.countDown();
			}
		});
		ExecutionQueue.emitInBackground(qs);
		// Waits at most five seconds so that a queue which never runs fails the test instead of
		// hanging it.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), runner[0]);
		// After a background emit, the status must be cleared explicitly before hasQueueStatus
		// reports false.
		ExecutionQueue.clear(qs);
		assertFalse(ExecutionQueue.hasQueueStatus());
	}
}
