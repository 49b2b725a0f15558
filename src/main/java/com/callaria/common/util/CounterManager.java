/*
 * A named progress counter that keeps a total count against an optional maximum, measures running
 * time without paused periods, and owns named sub-counters. start, pause, resume and stop each
 * check the current State and throw IllegalStateException on a wrong transition: READY to RUNNING,
 * RUNNING and PAUSE back and forth, then back to READY. Only Counter.step raises the manager's
 * value, so the total equals the sum of sub-counter steps since the last start. toString and
 * toStringFull build their text from these values.
 */
package com.callaria.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 描述: 计数管理器，提供计数、相关指标计算和显示功能
 *
 */
public class CounterManager {
	public enum State {
		READY, RUNNING, PAUSE
	}

	private String name;
	private long value; // 当前计数值
	private long max; // 最大计数值
	private State state = State.READY;  // 当前状态
	/**
	 * Start of the current running stretch; elapsedMS holds the sum of finished stretches only.
	 */
	private long lastRunningTime = 0; // 最后一次开始运行时间
	private long elapsedMS = 0; // 已耗时时间（不包括暂停时间）
	private long startTime = 0; // 开始时间
	private long stopTime = 0; // 停止时间

	/**
	 * Sub-counters survive restarts; start only zeroes them.
	 */
	private Map<String, Counter> counters = new HashMap<String, Counter>();

	public CounterManager(String name) { 
		this.name = name; 
	}
	
	public String getName() { 
		return name; 
	}

	/**
	 * 
	 * 描述: 计数器开始计数，重新计时
	 * @param max 为-1时表求不记录是否完成，无法比较进度，而是显示计数
	 */
	public void start(long max) {
		// A running or paused counter has to be stopped before it can be started again.
		if (getState() != State.READY)
			throw new IllegalStateException("计数器已在运行中");
		this.state = State.RUNNING;
		this.max = max;
		this.value = 0;
		this.startTime = System.currentTimeMillis();
		this.lastRunningTime = this.startTime;
		this.elapsedMS = 0;
		this.stopTime = 0;
		for (Counter counter : counters.values())
			counter.clear();
	}

	public void stop() {
		if (getState() == State.READY)
			throw new IllegalStateException("计数器还未运行");
		this.stopTime = System.currentTimeMillis();
		// When paused, the last stretch was already added by pause, so only a stop while running
		// adds the tail.
		if (getState() == State.RUNNING)
			this.elapsedMS += this.stopTime - this.lastRunningTime;
		this.state = State.READY;
	}

	/**
	 * 
	 * 描述: 暂停计数
	 */
	public void pause() {
		if (getState() != State.RUNNING)
			throw new IllegalStateException("计数器未处于运行状态");
		this.state = State.PAUSE;
		// Closes the current stretch; the time until resume is never counted.
		this.elapsedMS += System.currentTimeMillis() - this.lastRunningTime;
	}

	/**
	 * 
	 * 描述: 恢复计数
	 */
	public void resume() {
		if (getState() != State.PAUSE)
			throw new IllegalStateException("计数器未处于暂停状态");
		this.state = State.RUNNING;
		this.lastRunningTime = System.currentTimeMillis();
	}

	public Counter createCounter(String name) {
		Counter counter = counters.get(name);
		// Asking twice for the same name returns the same Counter, so callers share it.
		if (counter != null)
			return counter;
		else {
			counter = new Counter(name);
			counters.put(name, counter);
			return counter;
		}
	}

	public Counter[] getCounters() {
		return counters.values().toArray(new Counter[0]);
	}

	public String toString() {
		// A negative max switches to the form without progress; a max of 0 takes the progress form
		// and shows 0%.
		if(max < 0)
			return String.format("计数器[%s]\t值：%d\t耗时：%ds\t速率：%.2f/s", getName(), getValue(), getElapsedS(), getSpeed());
		else
			return String.format("计数器[%s]\t值：%d/%d\t进度：%d%%\t耗时：%ds\t速率：%.2f/s", getName(), getValue(), getMax(), getProgress(), getElapsedS(), getSpeed());
	}

	public String toStringFull() {
		StringBuffer sfb = new StringBuffer();
		sfb.append(toString());
		sfb.append("\n\t子计数\t\t值\t比例");
		for (Counter counter : counters.values()) {
			// Integer share of the total, e.g. 7 of 23 gives 700 / 23 = 30; a zero total avoids
			// division by zero.
			long persent = getValue() == 0 ? 0 : counter.getValue() * 100 / getValue();
			sfb.append(String.format("\n\t%-10s\t%d\t%d%%", counter.getName(), counter.getValue(), persent));
		}
		return sfb.toString();
	}

	public static void main(String args[]) {
		{
			CounterManager mng = new CounterManager("test");
			System.out.println(mng);
			mng.start(23);
			mng.pause();
			Counter c1 = mng.createCounter("test1");
			mng.createCounter("test2");
			for (int i = 0; i < mng.getMax(); i++) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mng.resume();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				c1.step();
				mng.pause();
				System.out.println(mng.toString());
			}
			mng.stop();
			System.out.println(mng.toStringFull());
			
			mng.start(-1);
			c1 = mng.createCounter("test1");
			mng.createCounter("test2");
			for (int i = 0; i < 23; i++) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				c1.step();
			}
			mng.stop();
			System.out.println(mng.toStringFull());			
		}
	}

	// 管理器值
	public long getValue() {
		return this.value;
	}

	public long getMax() {
		return this.max;
	}

	public int getProgress() {
		if (getMax() <= 0)
			return 0;
		// Truncates, e.g. value 7 with max 23 gives 30.
		return (int) (getValue() * 100 / getMax());
	}

	public long getElapsedMS() {
		// Zero until the first start.
		if (this.lastRunningTime == 0)
			return 0;
		// stopTime is 0 between start and stop: a paused counter reports only finished stretches,
		// a running one adds the live stretch, and after stop the value stays fixed.
		if (this.stopTime == 0) {
			if (getState() == State.PAUSE)
				return this.elapsedMS;
			else
				return this.elapsedMS + System.currentTimeMillis() - this.lastRunningTime;
		} else
			return this.elapsedMS;

	}

	public long getElapsedS() {
		return getElapsedMS() / 1000;
	}

	public double getSpeed() {
		// Counts per second; with 0 ms elapsed the double division yields NaN or Infinity.
		return getValue() / (double) getElapsedMS() * 1000;
	}

	private void stepSumValue() {
		value++;
	}

	public State getState() {
		return this.state;
	}

	/**
	 * 
	 * 描述: 子计数器
	 *
	 */
	public class Counter {
		private String name;
		private long value;

		private Counter(String name) {
			this.name = name;
		}

		private void clear() {
			value = 0;
		}

		public long getValue() {
			return value;
		}

		/**
		 * Neither this nor stepSumValue checks the manager's state, so steps made while paused or
		 * stopped still count.
		 */
		public void step() {
			value++;
			stepSumValue();
		}

		public String getName() {
			return this.name;
		}

	}
}
