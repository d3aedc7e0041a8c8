/*
 * Backs the thread pools with one lock guarding a PriorityQueue of wrapped elements. Each offer
 * stamps a rising sequence number, and the wrapper's compareTo falls back to it, so ties and
 * non-comparable elements leave in insertion order. Takers wait on the notEmpty condition, which
 * each offer signals. The queue has no bound, so offer never blocks or refuses, and the timed
 * variants ignore their timeout.
 */
package com.calladex.comperlibrary.task;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Unbounded blocking queue for the loader's thread pools. Elements that are Comparable to each
 * other come out in their order; all others, and equal ones, come out in the order they went in.
 */
public class PriorityObjectBlockingQueue<E> extends AbstractQueue<E> implements BlockingQueue<E> {

	private final ReentrantLock lock = new ReentrantLock();
	private final Condition notEmpty = lock.newCondition();
	private final PriorityQueue<Node<E>> queue = new PriorityQueue<Node<E>>();
	/**
	 * Guarded by lock; the next stamp to hand out, so a later offer sorts after an earlier equal
	 * one.
	 */
	private long sequence = 0;

	public PriorityObjectBlockingQueue() {
	}

	private static class Node<E> implements Comparable<Node<E>> {
		final E item;
		final long seq;

		Node(E item, long seq) {
			this.item = item;
			this.seq = seq;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public int compareTo(Node<E> other) {
			// Items are compared only when both are Comparable and of the same class, so mixed
			// task types never meet in a cast; two Runnables of different classes fall to sequence
			// order.
			if (item instanceof Comparable && other.item instanceof Comparable
					&& item.getClass() == other.item.getClass()) {
				int c = ((Comparable) item).compareTo(other.item);
				if (c != 0) {
					return c;
				}
			}
			// Sequence tie-break: seq 3 sorts before seq 7.
			return seq < other.seq ? -1 : (seq == other.seq ? 0 : 1);
		}
	}

	@Override
	public boolean offer(E e) {
		// Null is refused because poll uses null to mean empty.
		if (e == null) {
			throw new NullPointerException();
		}
		lock.lock();
		try {
			queue.offer(new Node<E>(e, sequence++));
			// Wakes one waiting taker; one signal per element is enough, as each taker removes
			// one.
			notEmpty.signal();
			return true;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void put(E e) {
		offer(e);
	}

	@Override
	public boolean offer(E e, long timeout, TimeUnit unit) {
		return offer(e);
	}

	@Override
	public E take() throws InterruptedException {
		lock.lockInterruptibly();
		try {
			// A loop, not an if, because await can wake spuriously or another taker may have
			// emptied the queue first.
			while (queue.isEmpty()) {
				notEmpty.await();
			}
			return queue.poll().item;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public E poll(long timeout, TimeUnit unit) throws InterruptedException {
		long nanos = unit.toNanos(timeout);
		lock.lockInterruptibly();
		try {
			while (queue.isEmpty()) {
				if (nanos <= 0) {
					return null;
				}
				// awaitNanos returns the time left, so a wake that finds the queue still empty
				// keeps counting down the same budget instead of restarting it.
				nanos = notEmpty.awaitNanos(nanos);
			}
			return queue.poll().item;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public E poll() {
		lock.lock();
		try {
			Node<E> node = queue.poll();
			return node == null ? null : node.item;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public E peek() {
		lock.lock();
		try {
			Node<E> node = queue.peek();
			return node == null ? null : node.item;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int size() {
		lock.lock();
		try {
			return queue.size();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int remainingCapacity() {
		// With no bound, a ThreadPoolExecutor over this queue queues every task past its core
		// threads instead of adding threads.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean remove(Object o) {
		if (o == null) {
			return false;
		}
		lock.lock();
		try {
			Iterator<Node<E>> it = queue.iterator();
			while (it.hasNext()) {
				if (o.equals(it.next().item)) {
					it.remove();
					return true;
				}
			}
			return false;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void clear() {
		lock.lock();
		try {
			queue.clear();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int drainTo(Collection<? super E> c) {
		return drainTo(c, Integer.MAX_VALUE);
	}

	@Override
	public int drainTo(Collection<? super E> c, int maxElements) {
		// BlockingQueue forbids draining into itself; here each polled item would also be added
		// back, so the queue would never empty.
		if (c == this) {
			throw new IllegalArgumentException();
		}
		lock.lock();
		try {
			int n = 0;
			while (n < maxElements && !queue.isEmpty()) {
				c.add(queue.poll().item);
				n++;
			}
			return n;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Iterates over a copy taken in queue order; its remove() removes from the queue.
	 */
	@Override
	public Iterator<E> iterator() {
		final List<E> snapshot = new ArrayList<E>();
		lock.lock();
		try {
			// PriorityQueue's own iterator has no order, so a copy is polled empty to list items
			// as take would return them.
			PriorityQueue<Node<E>> copy = new PriorityQueue<Node<E>>(queue);
			while (!copy.isEmpty()) {
				snapshot.add(copy.poll().item);
			}
		} finally {
			lock.unlock();
		}
		return new Iterator<E>() {
			private int index = 0;
			private E last;

			@Override
			public boolean hasNext() {
				return index < snapshot.size();
			}

			@Override
			public E next() {
				last = snapshot.get(index++);
				return last;
			}

			@Override
			public void remove() {
				if (last == null) {
					throw new IllegalStateException();
				}
				// Removes by equals, so the first equal item still queued goes, or nothing if a
				// worker already took it.
				PriorityObjectBlockingQueue.this.remove(last);
				last = null;
			}
		};
	}
}
