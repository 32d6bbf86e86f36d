/*
 * Checks Logger's level filtering on captured standard output.
 */
package com.seldatro.rx300.simswitcher.utils;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LoggerTest {

	@Test
	public void levelLetsThroughOnlyTheLinesAtOrUnderIt() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		Logger.setLevel(LoggerLevel.INFO);
		Logger.ERROR("e");
		Logger.INFO("i");
		Logger.DEBUG("d");
		Logger.setLevel(LoggerLevel.ERROR);
		Logger.INFO("i2");
		// Times become T and lines split at newlines; ERROR and INFO pass at INFO, DEBUG does not,
		// and INFO under ERROR is dropped.
		assertArrayEquals(new String[] {"T ERROR e", "T INFO i"}, out.toString().replaceAll("\\d{1,2}:\\d{1,2}:\\d{1,2}", "T").split("\\s*\n"));
	}
}
