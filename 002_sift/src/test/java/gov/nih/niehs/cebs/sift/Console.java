package gov.nih.niehs.cebs.sift;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs a tool and returns what it printed: the tools report their errors on standard output. */
public class Console {
	public interface Action {
		void run() throws Exception;
	}

	/**
	 * System.out is restored even when the action throws. The output is then lost, since it is
	 * returned only on success.
	 */
	public static String capture(Action action) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			action.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}
}
