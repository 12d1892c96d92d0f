/*
 * Queues two command blocks on a one-worker pool while that worker is held busy, then checks that
 * finish on each monitor gives that block's own output.
 */
package com.ibm.dbtools.common.util.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

import com.ibm.datatools.cmdexec.RemoteCommand;
import com.ibm.dbtools.common.util.thread.JobMonitor;
import com.ibm.dbtools.common.util.thread.ThreadPoolManager;

/** Blocks of commands run on this machine through the local executor. */
class RemoteExecManagerTest {

	@Test
	void blocksQueuedOnThePoolEachRunTheirOwnCommands() throws Exception {
		ThreadPoolManager pool = new ThreadPoolManager(1, 1);
		// busy signals that the worker has started; free lets it end.
		CountDownLatch busy = new CountDownLatch(1), free = new CountDownLatch(1);
		// the pool's one worker is busy until both blocks are queued
		pool.submit(m -> {
			busy.countDown();
			try {
				free.await();
			} catch (InterruptedException e) {
			}
		});
		// Both executeCommand calls now queue behind the busy worker instead of running at once.
		busy.await();
		RemoteExecManager mgr = new RemoteExecManager("localhost", null, null, null, null, null, null, Boolean.FALSE);
		mgr.setThreadPool(pool);
		JobMonitor first = mgr.executeCommand(List.of(new RemoteCommand("echo first")));
		JobMonitor second = mgr.executeCommand(List.of(new RemoteCommand("echo second")));
		// Released only after both submits, so the queued jobs run one after the other.
		free.countDown();

		assertEquals("first", mgr.finish(first).iterator().next().getOutput().trim());
		assertEquals("second", mgr.finish(second).iterator().next().getOutput().trim());
		pool.shutdown();
	}
}
