/*
 * Checks that HandlerExecutor, given a HandlerThread's looper, runs a submitted Runnable on that
 * thread and not on the caller's. The task records its thread and counts down a latch; the test
 * waits up to five seconds, then compares the thread by identity.
 */
package app.concurrent;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandlerExecutorTest {
    @Test
    public void runsTheTaskOnTheLoopersThread() throws Exception {
        HandlerThread thread = new HandlerThread("target");
        thread.start();
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);

        new HandlerExecutor(thread.getLooper()).execute(() -> {
            ranOn.set(Thread.currentThread());
            done.countDown();
        });

        // If the task never runs, await returns false after the timeout and this assert fails
        // instead of the test hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertSame(thread, ranOn.get());
        // quitSafely lets messages already queued finish before the thread stops.
        thread.quitSafely();
    }
}
