/*
 * Checks ProcessExistsChecker across two JVMs. The test starts a copy of this class's main as a
 * holder process that takes the named mutex. It then checks that this process sees the mutex as
 * taken, with the holder's working directory in the context info. After the holder is gone, this
 * process takes the mutex over and keeps it through a garbage collection, so a second holder finds
 * it taken.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.callaria.common.util.ProcessExistsChecker.CheckResult;

public class ProcessExistsCheckerTest {

	/**
	 * The same mutex name is used by this process and by the holder processes.
	 */
	private static final String NAME = "ProcessExistsCheckerTest";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The holder: takes the mutex, lets the garbage collector run, says so and waits for its end.
	 */
	public static void main(String[] args) throws Exception {
		// Keeping the result alive, then collecting garbage, shows that the mutex outlives a
		// collection while the process runs.
		boolean exists = ProcessExistsChecker.check(args[0]).isMutexProcessExists();
		System.gc();
		System.out.println(exists);
		// Blocks on standard input so the holder keeps the mutex until the test destroys it.
		System.in.read();
	}

	private static Process startHolder(File dir) throws Exception {
		// Runs the same java executable with the same class path, so the child can load this
		// class.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				ProcessExistsCheckerTest.class.getName(), NAME).directory(dir).redirectErrorStream(true).start();
	}

	private static String firstLine(Process process) throws Exception {
		// Blocks until the child prints its first line, which tells the test the child has
		// finished its check.
		return new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
	}

	@Test
	public void tellsWhetherAnotherProcessHoldsTheMutex() throws Exception {
		File holderDir = folder.newFolder("holder");
		Process holder = startHolder(holderDir);
		try {
			// The holder is first, so it finds no other owner.
			assertEquals("false", firstLine(holder));
			CheckResult held = ProcessExistsChecker.check(NAME);
			assertTrue(held.isMutexProcessExists());
			// The context info carries the holder's canonical working directory.
			assertTrue(held.getMutexProcessContextInfo().contains("user.dir=" + holderDir.getCanonicalPath()));
		} finally {
			holder.destroy();
			// Waiting for the holder to exit releases the mutex before this process checks again.
			holder.waitFor();
		}
		// this process takes the mutex over and keeps it past a garbage collection
		assertFalse(ProcessExistsChecker.check(NAME).isMutexProcessExists());
		System.gc();
		Process latecomer = startHolder(holderDir);
		try {
			// This process still holds the mutex, so the latecomer reports true.
			assertEquals("true", firstLine(latecomer));
		} finally {
			latecomer.destroy();
			latecomer.waitFor();
		}
	}

	@Test
	public void locksInTheGivenFolderAndRefusesAnEmptyName() throws Exception {
		File dir = folder.getRoot();
		// The lock and info files are placed under a Callaria subfolder of the given folder.
		CheckResult result = ProcessExistsChecker.checkByFileLock(dir.getPath(), "own");
		assertFalse(result.isMutexProcessExists());
		assertTrue(new File(dir, "Callaria/own.lock").isFile());
		assertTrue(new File(dir, "Callaria/own.info").isFile());
		try {
			// A blank name throws IllegalArgumentException.
			ProcessExistsChecker.checkByFileLock(dir.getPath(), " ");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
