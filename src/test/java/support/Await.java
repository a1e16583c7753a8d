package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the main looper until work that other threads post to it makes a condition true. */
public final class Await {

	public static <T> T until(Callable<T> condition) throws Exception {
		long end = System.nanoTime() + 10_000_000_000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
