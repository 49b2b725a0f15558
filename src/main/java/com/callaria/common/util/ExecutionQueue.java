/*
 * Defers units of work per thread. A caller prepares a QueueStatus, which is pushed onto a
 * thread-local stack, and enqueues Executors against it. Emitting the status then dequeues and
 * runs them, either on the calling thread or on a new background thread. Queues live in a
 * thread-local map keyed by QueueStatus, so statuses with equal names share one queue. Emitting
 * always removes the status from both the stack and the map, whether or not anything ran. An
 * exception from one executor is logged, and the remaining executors still run.
 */
package com.callaria.common.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExecutionQueue {

	private static final Log log = LogFactory.getLog(ExecutionQueue.class);

	// per-thread queues of pending executors, keyed by queue status; synchronized, as the worker
	// thread of emitInBackground removes from the caller thread's map
	private static ThreadLocal<Map<QueueStatus, Queue>> executions = new ThreadLocal<Map<QueueStatus, Queue>>() {
		// Overriding get creates the store lazily, the first time each thread asks for it.
		public Map<QueueStatus, Queue> get() {
			Map<QueueStatus, Queue> obj = super.get();
			if (obj == null) {
				obj = Collections.synchronizedMap(new HashMap<QueueStatus, Queue>());
				super.set(obj);
			}
			return obj;
		}
	};

	// per-thread stack of prepared queue statuses
	private static ThreadLocal<Stack<QueueStatus>> executionStatus = new ThreadLocal<Stack<QueueStatus>>() {
		public Stack<QueueStatus> get() {
			Stack<QueueStatus> obj = super.get();
			if (obj == null) {
				obj = new Stack<QueueStatus>();
				super.set(obj);
			}
			return obj;
		}
	};

	public static final Executor DEFAULT_IDLEEXECUTOR = new IdleExecutor();

	public static boolean hasQueueStatus() {
		return !executionStatus.get().isEmpty();
	}

	/**
	 * With an empty stack, this logs a warning and pushes and returns a new unnamed status.
	 * Otherwise it returns the most recently prepared status without popping it.
	 */
	public static QueueStatus currentQueueStatus() {
		Stack<QueueStatus> _exeStatus = executionStatus.get();
		if (_exeStatus.isEmpty()) {
			StringBuffer logFormat = new StringBuffer();
			logFormat.append("调用currentQueueStatus()方法之前您还没有调用prepareQueueStatus()方法，");
			logFormat.append("现在系统将默认调用一次：prepareQueueStatus(null)！");
			logFormat.append("\r\n请确认这是你期望的结果！");
			log.warn(logFormat.toString());
			return ExecutionQueue.prepareQueueStatus(null);
		} else
			return _exeStatus.peek();
	}

	/**
	 * Each call pushes a new status. Named statuses compare by name, so two statuses both named
	 * "x" address the same queue.
	 */
	public static QueueStatus prepareQueueStatus(String name) {
		QueueStatus result = new QueueStatus(name);
		executionStatus.get().push(result);
		return result;
	}

	public static void enqueue(Executor exe) {
		QueueStatus qs = currentQueueStatus();
		if (qs == null)
			throw new RuntimeException("当前不存在队列状态！在调用本方法前，应当首先调用prepareQueueStatus(String)方法！");
		enqueue(qs, exe);
	}

	public static void enqueue(QueueStatus qs, Executor exe) {
		if (qs == null)
			throw new RuntimeException("queueStatus不允许为空");
		Queue exes = executions.get().get(qs);
		if (exes == null) {
			exes = new Queue();
			executions.get().put(qs, exes);
		}
		exes.enqueue(exe);
	}

	/**
	 * Stack.remove(Object) removes the first equal element from the bottom, which is the oldest
	 * matching status and not necessarily the top one.
	 */
	public static void clear(QueueStatus qs) {
		executionStatus.get().remove(qs);
		executions.get().remove(qs);
	}

	public static void emit(QueueStatus queueStatus) {
		try {
			Queue _exes = executions.get().get(queueStatus);
			if (_exes == null || _exes.isEmpty())
				return;
			executeQueue(_exes);
		} finally {
			clear(queueStatus);
		}
	}

	/**
	 * Returns at once while a new thread runs the queue. The status stays on the caller's stack
	 * until every executor has finished.
	 */
	public static void emitInBackground(final QueueStatus queueStatus) {
		final Queue _exes = executions.get().get(queueStatus);
		if (_exes == null || _exes.isEmpty()) {
			clear(queueStatus);
			return;
		}
		// capture the caller thread's stores, since the worker thread has its own thread locals
		final Map _exeStore = executions.get();
		final Stack _exeStatus = executionStatus.get();
		Thread emitter = new Thread() {
			public void run() {
				try {
					executeQueue(_exes);
				} finally {
					_exeStore.remove(queueStatus);
					_exeStatus.remove(queueStatus);
				}
			}
		};
		emitter.start();
	}

	/**
	 * During emit the status is still mapped while executors run. An executor that enqueues to the
	 * same status on this thread therefore adds to this queue and is run in the same loop. Null
	 * entries are skipped.
	 */
	private static void executeQueue(Queue q) {
		if (q == null || q.isEmpty())
			return;
		Executor e = null;
		while (!q.isEmpty()) {
			e = (Executor) q.dequeue();
			if (e != null)
				try {
					e.execute();
				} catch (Exception ee) {
					log.error(ee.getMessage(), ee);
				}
		}
	}

	public static class QueueStatus {
		private String name;

		public QueueStatus(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * An unnamed status equals only itself. A named status never equals an unnamed one,
		 * because name.equals(null) is false.
		 */
		public boolean equals(Object obj) {
			if (name == null)
				return this == obj;
			if (!(obj instanceof QueueStatus))
				return false;
			QueueStatus e = (QueueStatus) obj;
			return name.equals(e.getName());
		}

		public int hashCode() {
			if (name == null)
				return super.hashCode();
			else
				return name.hashCode();

		}

		public String toString() {
			if (name != null)
				return name;
			else
				return super.toString();
		}
	}

	public static interface Executor {

		void execute();

	}

	/**
	 * An executor that only sleeps, for 3 seconds by default. Zero or negative seconds make it
	 * return at once, and an interruption is logged rather than rethrown.
	 */
	public static final class IdleExecutor implements Executor {

		private int seconds = 3;

		public IdleExecutor() {
		}

		public IdleExecutor(int seconds) {
			this.seconds = seconds;
		}

		public void execute() {
			try {
				if (seconds > 0)
					Thread.sleep(seconds * 1000);
			} catch (Exception e) {
				log.error(e);
			}
		}

		public String toString() {
			return "IdleExecutor，休眠：" + seconds + " 秒";
		}

	}
}
