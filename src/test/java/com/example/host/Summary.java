package com.example.host;

import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/** Prints the closing count that `mvn -q test` would otherwise keep quiet. */
public class Summary extends RunListener {

	@Override
	public void testRunFinished(Result result) {
		int failed = result.getFailureCount();
		// The run count includes failures but not ignored tests; passed is the difference.
		System.out.println("Tests: " + (result.getRunCount() - failed) + " passed, " + failed + " failed");
	}
}
