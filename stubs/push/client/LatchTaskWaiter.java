package push.client;

import java.util.concurrent.CountDownLatch;

/** Stand-in for the Honor push SDK internals that push/client calls (not served, a push service): a waiter released when the task ends. */
public class LatchTaskWaiter implements TaskWaiter {
    public final CountDownLatch latch = new CountDownLatch(1);
}
