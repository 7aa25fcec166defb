package app.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start command's main(): runs LaunchApp under Robolectric, then exits (Robolectric leaves
 * threads behind that would keep the JVM alive).
 */
public final class RunApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
