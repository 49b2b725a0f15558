/*
 * Keeps objects in first-in, first-out order in a LinkedList: enqueue appends at the tail and
 * dequeue removes the head. On an empty queue dequeue gives null, so a queued null cannot be told
 * apart from an empty queue.
 */
package com.callaria.common.util;

import java.util.LinkedList;

/**
 * 
 * 描述: 先进先出队列
 *
 */
public class Queue {
	private LinkedList list = new LinkedList();

	/**
	 * 
	 * 描述：将对象加入队尾
	 * @param obj
	 */
	public void enqueue(Object obj) {
		list.addLast(obj);
	}

	/**
	 * 
	 * 描述：取出并移除队首对象，队列为空时返回null
	 * @return
	 */
	public Object dequeue() {
		return list.isEmpty() ? null : list.removeFirst();
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}
}
