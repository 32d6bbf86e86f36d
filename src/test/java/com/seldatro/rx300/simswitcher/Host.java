package com.seldatro.rx300.simswitcher;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.microemu.app.Headless;

/** Runs the MIDlet as MicroEmulator does, on the stand-in modem, and reads its log. */
class Host {

	/**
	 * Never cleared and shared by every test in the JVM, so indices into it stay valid across
	 * tests.
	 */
	static final ByteArrayOutputStream log = new ByteArrayOutputStream();
	static Thread midlet;

	static {
		// Set once when the class loads, so all later System.out output lands in the log.
		System.setOut(new PrintStream(log, true));
	}

	/** Writes the stand-in modem's file, one "key=value" a string. */
	static void modem(String... lines) throws IOException {
		File file = new File("target", "modem.properties");
		FileWriter writer = new FileWriter(file);
		for (String line : lines) {
			writer.write(line + "\n");
		}
		writer.close();
		System.setProperty("modem.file", file.getPath());
	}

	/** Starts the MIDlet with its timers shortened to the milliseconds given. */
	static void start(int networkWait, int loopPeriod, int sim2Work) throws Exception {
		// Set before the MIDlet thread starts so the MIDlet runs with the shortened values.
		timer("NETWORK_WAIT_TIME", networkWait);
		timer("MAIN_LOOP_PERIOD", loopPeriod);
		timer("SIM2_WORK_TIME", sim2Work);
		midlet = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", RX300SimSwitcher.class.getName()}));
		midlet.start();
	}

	private static void timer(String name, int millis) throws Exception {
		Field field = RX300SimSwitcher.class.getDeclaredField(name);
		field.setAccessible(true);
		// The null target works only on a static field; the field must be an int.
		field.setInt(null, millis);
	}

	/** Waits for the text in the log after the given index; returns the index after it. */
	static int waitFor(String text, int from) throws InterruptedException {
		// Each wait gives up after 30 s, failing with the log from the start index onward.
		long end = System.currentTimeMillis() + 30000;
		int at;
		while ((at = log.toString().indexOf(text, from)) == -1) {
			assertTrue("no '" + text + "' in the log:\n" + log.toString().substring(from), System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// Points past the match, e.g. "Bye!" found at 40 gives 44.
		return at + text.length();
	}
}
