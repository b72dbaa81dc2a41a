package alrovel.MediHub;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: a plain main() that runs the Robolectric class LaunchApp (the host's part) through JUnitCore. */
public class Launch {
    public static void main(String[] args) {
        // Must be set before JUnitCore starts Robolectric, which reads it when loading its Android
        // jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        // The exit code is 0 only when every test passed. System.exit also ends any threads still
        // running.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
