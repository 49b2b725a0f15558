/*
 * Checks DateUtil's formatting and parsing, minute arithmetic, conversion between date types and
 * their standard strings, and date-type detection. The last test runs formatting and parsing on
 * four threads at once, to expose any state that the calls share.
 */
package com.callaria.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void formatsParsesAndAddsMinutes() throws Exception {
		// The default format is yyyy-MM-dd HH:mm, and adding 20 minutes to 23:50 rolls the date
		// over to the next day at 00:10.
		assertEquals("2024-03-02 00:10", DateUtil.format(DateUtil.addMinute("2024-03-01 23:50", 20)));
		Date day = DateUtil.parseDate("2024-03-01");
		assertEquals("01/03/2024", DateUtil.format(day, "dd/MM/yyyy"));
		assertEquals(day, DateUtil.parse("01.03.2024", "dd.MM.yyyy"));
		// Subtracting 30 minutes from midnight of 2024-03-01 goes back to the leap day, 2024-02-29
		// 23:30.
		assertEquals("2024-02-29 23:30", DateUtil.format(DateUtil.addMinute(day, -30)));
		// A null date formats as an empty string.
		assertEquals("", DateUtil.format(null));
		try {
			// The one-argument parse expects a date and a time, so date-only text throws
			// ParseException.
			DateUtil.parse("2024-03-01");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void convertsStandardStrings() throws Exception {
		assertEquals("2024-03-01", DateUtil.toStandardString(DateUtil.parseDate("2024-03-01")));
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtil.parseDateTime("2024-03-01 08:30"));
		// A Calendar's standard string includes seconds, while the java.sql types below give only
		// their date or only their time.
		assertEquals("2024-03-01 08:30:00", DateUtil.toStandardString(cal));
		assertEquals("2024-03-01", DateUtil.toStandardString(java.sql.Date.valueOf("2024-03-01")));
		assertEquals("08:30:00", DateUtil.toStandardString(Time.valueOf("08:30:00")));
		// An object that is not a date type yields null.
		assertNull(DateUtil.toStandardString("2024-03-01"));

		// When a type name is given, the result is an instance of that type, here a Timestamp at
		// the same instant.
		Date stamp = DateUtil.parseStandardString("java.sql.Timestamp", "2024-03-01 08:30:00");
		assertTrue(stamp instanceof Timestamp);
		assertEquals(DateUtil.parseDateTime("2024-03-01 08:30").getTime(), stamp.getTime());
		// Without a type name, the type is chosen from the shape of the text: date only, or time
		// only.
		assertEquals(DateUtil.parseDate("2024-03-01"), DateUtil.parseStandardString("2024-03-01"));
		assertEquals(Time.valueOf("08:30:00"), DateUtil.parseStandardString("08:30:00"));
		try {
			// An unknown type name throws IllegalArgumentException.
			DateUtil.parseStandardString("no.such.Date", "2024-03-01");
			fail();
		} catch (IllegalArgumentException expected) {
		}

		// isDateType accepts either a Class or a class name, and an unknown name gives false
		// rather than an exception.
		assertTrue(DateUtil.isDateType(Calendar.class));
		assertTrue(DateUtil.isDateType("java.sql.Timestamp"));
		assertFalse(DateUtil.isDateType(String.class));
		assertFalse(DateUtil.isDateType("no.such.Date"));
	}

	@Test
	public void formatsAndParsesOnSeveralThreadsAtOnce() throws Exception {
		// Failures in the worker threads do not fail the test on their own, so each thread records
		// its mismatch or exception here.
		final AtomicReference<String> wrong = new AtomicReference<String>();
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			// Each thread gets its own text; t = 0 gives 2000-01-10 00:10:20 and t = 3 gives
			// 2003-04-13 03:13:23.
			final String text = "200" + t + "-0" + (t + 1) + "-1" + t + " 0" + t + ":1" + t + ":2" + t;
			threads[t] = new Thread() {
				public void run() {
					try {
						for (int i = 0; i < 2000; i++) {
							// Every iteration must round-trip the text exactly through both the
							// pattern-based path and the standard-string path.
							String formatted = DateUtil.format(DateUtil.parse(text, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
							String standard = DateUtil.toStandardString(DateUtil.parseStandardString(text));
							if (!text.equals(formatted) || !text.equals(standard))
								wrong.set(text + " became " + formatted + " and " + standard);
						}
					} catch (Exception e) {
						wrong.set(text + ": " + e);
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads)
			thread.join();
		// The recorded text doubles as the failure message.
		assertNull(wrong.get(), wrong.get());
	}
}
