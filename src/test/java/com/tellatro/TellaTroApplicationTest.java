/*
 * Checks that Robolectric starts the app's own application class and that its security set-up
 * stored that same instance as the security library's context. It then registers a recording
 * handler with the shared MessageDispatcher and dispatches both security event types through it.
 * The test waits on the handler's queue instead of assuming that dispatch runs synchronously.
 */
package com.tellatro;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telnenor.security.TelnenorSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class TellaTroApplicationTest {

    /** The app's handler, noting each event after it has run what the handler calls for it. */
    static class RecordingHandler extends SecurityMessageHandler {
        /**
         * A blocking queue lets the test wait, with a timeout, for events however the dispatcher
         * delivers them.
         */
        final BlockingQueue<SecureTask.TaskType> handled = new LinkedBlockingQueue<>();

        @Override
        public void onSecurityMessage(NamedActionEvent message) {
            // The real handler runs first, so a type is queued only after that handler's checks
            // have finished; if super throws, nothing is queued and the test's poll times out.
            super.onSecurityMessage(message);
            handled.add(message.getTaskType());
        }
    }

    @Test
    public void applicationStartsAndRunsItsSecurityInitialisation() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof TellaTroApplication);
        // Identity, not equality: the security context must be the very application instance.
        assertSame(application, TelnenorSecurity.getAppContext());
    }

    @Test
    public void bothSecurityEventsReachTheHandlerAndRunTheirChecks() throws InterruptedException {
        RecordingHandler handler = new RecordingHandler();
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        dispatcher.registerHandler(NamedActionEvent.class, handler);

        dispatcher.dispatch(new NamedActionEvent("", SecureTask.TaskType.TELNENOR_ACTIVATION));
        dispatcher.dispatch(new NamedActionEvent("", SecureTask.TaskType.SECURE_PROCESS_AUTHENTICATION));

        Set<SecureTask.TaskType> seen = EnumSet.noneOf(SecureTask.TaskType.class);
        // The EnumSet ignores repeats, so one type arriving twice cannot stand in for the other.
        // Each poll waits at most 5 seconds, and a null from a timeout fails the assertion.
        while (seen.size() < 2) {
            SecureTask.TaskType type = handler.handled.poll(5, SECONDS);
            assertNotNull("an event did not reach the handler", type);
            seen.add(type);
        }
    }
}
