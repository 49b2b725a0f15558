/*
 * Detects whether another process already runs under a given name by trying an exclusive lock on a
 * per-name lock file in a Callaria subdirectory, under the JVM temp dir by default. The process
 * that wins keeps the lock in a static list and writes its working directory and Java home to a
 * sibling .info file. A process that loses closes its file and reads that .info file back into the
 * CheckResult it returns. The two-argument checkByFileLock does the work, while check and the
 * one-argument overload only validate the name and supply the temp dir.
 */
package com.callaria.common.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;

/**
 * 互斥类进程检查器
 * 
 */
public class ProcessExistsChecker {

	/**
	 * 本进程持有的文件锁。不可达的文件对象会被垃圾回收关闭，而关闭本进程在同一文件上的任一句柄都会释放锁，
	 * 所以取得的锁留在这里，未取得锁的文件立即关闭。
	 */
	private static final List<FileLock> heldLocks = new ArrayList<FileLock>();

	/**
	 * 互斥进程检查结果类
	 * 
	 * 
	 * 
	 */
	public static class CheckResult {

		/**
		 * 标识是否有一个与指定名称相同的互斥进程
		 */
		private boolean mutexProcessExists;

		/**
		 * 互斥进程的上下文信息
		 */
		private String mutexProcessContextInfo;

		/**
		 * 构造函数
		 * 
		 * @param mutexProcessExists
		 *            标识是否有一个与指定名称相同的互斥进程
		 * @param mutexProcessContextInfo
		 *            互斥进程的上下文信息
		 */
		public CheckResult(boolean mutexProcessExists,
				String mutexProcessContextInfo) {
			this.mutexProcessExists = mutexProcessExists;
			this.mutexProcessContextInfo = mutexProcessContextInfo;
		}

		public boolean isMutexProcessExists() {
			return mutexProcessExists;
		}

		public void setMutexProcessExists(boolean mutexProcessExists) {
			this.mutexProcessExists = mutexProcessExists;
		}

		public String getMutexProcessContextInfo() {
			return mutexProcessContextInfo;
		}

		public void setMutexProcessContextInfo(String mutexProcessContextInfo) {
			this.mutexProcessContextInfo = mutexProcessContextInfo;
		}
	}

	/**
	 * 判断当前进程中是否有一个指定名称的互斥进程
	 * 
	 * @param mutexProcessName
	 *            指定的互斥进程名称
	 * @return 检查结果，检查结果中包括了一个状态，标识是否有一个与指定名称相同的互斥进程，同时包括与该互斥进程相关的上下文信息 
	 */
	public static CheckResult check(String mutexProcessName) {
		// A null or blank name is rejected with an empty-message IllegalArgumentException before
		// any file is touched.
		if (mutexProcessName == null || "".equals(mutexProcessName.trim()))
			throw new IllegalArgumentException("");
		return checkByFileLock(mutexProcessName);
	}

	/**
	 * 通过尝试获取文件锁的方法判断当前进程中是否有一个指定名称的互斥进程
	 * <P>
	 * 注意：通过尝试获取文件锁的方法判断当前进程中是否有一个指定名称的互斥进程时，每一个进程需要具有不同的名称。
	 * <P>
	 * 该方法中，指定文件要锁的文件位于操作系统的临时文件夹下，该路径可以在系统属性中（java.io.tmpdir）获取到。对于不同的用户，同样位于用户名目录下的某个文件夹的下的某
	 * 个文件夹下，所以该方法当前无法满足同一台机器，两个用户同时启动同一个互斥进程，这种情况要特殊考虑。
	 * 
	 * @param mutexProcessName
	 *            指定的互斥进程名称
	 * @return 检查结果，检查结果中包括了一个状态，标识是否有一个与指定名称相同的互斥进程，同时包括与该互斥进程相关的上下文信息
	 */
	public static CheckResult checkByFileLock(String mutexProcessName) {
		if (mutexProcessName == null || "".equals(mutexProcessName.trim()))
			throw new IllegalArgumentException("");
		return checkByFileLock(System.getProperty("java.io.tmpdir"),
				mutexProcessName);
	}

	/**
	 * 通过尝试获取文件锁的方法判断当前进程中是否有一个指定名称的互斥进程
	 * <P>
	 * 注意：通过尝试获取文件锁的方法判断当前进程中是否有一个指定名称的互斥进程时，每一个进程需要具有不同的名称。
	 * 
	 * @param dir
	 *            需要锁定文件所在的目录，如果为null表示位于java.io.tmpdir中
	 * @param mutexProcessName
	 *            指定的互斥进程名称
	 * @return 检查结果，检查结果中包括了一个状态，标识是否有一个与指定名称相同的互斥进程，同时包括与该互斥进程相关的上下文信息
	 */
	public static CheckResult checkByFileLock(String dir,
			String mutexProcessName) {
		if (mutexProcessName == null || "".equals(mutexProcessName.trim()))
			throw new IllegalArgumentException("");
		// A null or blank dir falls back to java.io.tmpdir, so the name job gives the lock file
		// tmpdir/Callaria/job.lock.
		if (dir == null || "".equals(dir.trim()))
			dir = System.getProperty("java.io.tmpdir");
		File dirFile = new File(dir + File.separator + "Callaria");
		// The result of mkdirs is ignored; if the directory is missing, opening the file below
		// fails with FileNotFoundException, which is rethrown unchecked.
		dirFile.mkdirs();
		File file = new File(dirFile, mutexProcessName + ".lock");
		RandomAccessFile raf;
		try {
			raf = new RandomAccessFile(file, "rw");
			FileChannel fc = raf.getChannel();
			// tryLock returns null without blocking when another process holds the lock; a second
			// call from this same JVM for the same file instead throws
			// OverlappingFileLockException, which is not caught here.
			FileLock flock = fc.tryLock();
			boolean mutexProcessExists = flock == null ? true : false;
			if (flock != null)
				heldLocks.add(flock);
			else
				raf.close();
			String mutexProcessContextInfo = null;
			File processContextInfoFile = new File(dirFile, mutexProcessName
					+ ".info");
			// Only the lock holder writes the .info file, so a losing process reads the holder's
			// details; if the holder has not written the file yet, the read gives empty or partial
			// text.
			if (!mutexProcessExists)
				logProcessContextInfo(processContextInfoFile);
			else
				mutexProcessContextInfo = readProcessContextInfo(processContextInfoFile);
			return new CheckResult(mutexProcessExists,
					mutexProcessContextInfo);
		} catch (FileNotFoundException ex) {
			throw new RuntimeException(ex);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Overwrites the file with two CRLF-separated lines, user.dir and java.home; a write failure
	 * is only printed, so the caller still gets a result reporting that no other process exists.
	 */
	private static void logProcessContextInfo(File file) {
		BufferedWriter bw = null;
		StringBuilder sb = new StringBuilder();
		sb.append("user.dir=").append(System.getProperty("user.dir"));
		sb.append("\r\n");
		sb.append("java.home=").append(System.getProperty("java.home"));
		try {
			bw = new BufferedWriter(new FileWriter(file));
			bw.write(sb.toString());
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (bw != null)
				try {
					bw.close();
				} catch (IOException ex) {
				}
		}
	}

	/**
	 * Every line is joined with CRLF, including after the last one; a missing or unreadable file
	 * prints its stack trace and yields an empty string, never null.
	 */
	private static String readProcessContextInfo(File file) {
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		try {
			br = new BufferedReader(new FileReader(file));
			String str = br.readLine();
			while (str != null) {
				sb.append(str);
				sb.append("\r\n");
				str = br.readLine();
			}
			return sb.toString();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (br != null)
				try {
					br.close();
				} catch (IOException ex) {
				}
		}
		return "";
	}

}
