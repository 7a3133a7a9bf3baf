/*
 * Checks the app's uncaught-exception handler: a thread's crash is logged, saved to LogCollector's
 * file and passed on to the handler that was installed before, as an exception whose message
 * carries the last logs. The crash helper installs a recording handler, puts the app's handler in
 * front and throws on a new thread. The last test calls the private periodicActions by reflection
 * to check the file logger.
 */
package com.mirabex.tunekast3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.axhive.logging.LogFactory;
import com.mirabex.tunekast3.utils.LogCollector;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CrashAndLoggingTest extends AppTest {

    public static class OnlyMessageException extends RuntimeException {
        public OnlyMessageException(String message) {
            super(message);
        }
    }

    public static class NoMessageException extends RuntimeException {
    }

    /**
     * Throwables that reached the earlier handler; crash takes each one out again, so the list is
     * empty between calls.
     */
    private final List<Throwable> passedOn = new ArrayList<Throwable>();

    /** Other code installs its handler; the app puts its own back in front; a thread throws. */
    private Throwable crash(final RuntimeException exception) throws InterruptedException {
        Thread.UncaughtExceptionHandler other = (thread, e) -> passedOn.add(e);
        Thread.setDefaultUncaughtExceptionHandler(other);
        app().setOurUncaughtedExceptionsHandlerBeforeCurrent();
        // A second call must not make one crash reach the earlier handler twice, as the size check
        // below requires.
        app().setOurUncaughtedExceptionsHandlerBeforeCurrent();
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() == other);
        Thread thread = new Thread(() -> {
            throw exception;
        });
        thread.start();
        // join waits until the handler chain has run on the crashing thread.
        thread.join();
        assertEquals(1, passedOn.size());
        // Whatever is passed on keeps the stack trace of the thrown exception.
        assertArrayEquals(exception.getStackTrace(), passedOn.get(0).getStackTrace());
        return passedOn.remove(0);
    }

    @Test
    public void aCrashIsSavedAndPassedOnWithTheLastLogs() throws Exception {
        IllegalStateException boom = new IllegalStateException("boom");
        Throwable passed = crash(boom);
        assertEquals(IllegalStateException.class, passed.getClass());
        // The message is the original one, followed by a logs: line and then the last log lines.
        assertTrue(passed.getMessage(), passed.getMessage().startsWith("boom\nlogs:\n"));
        assertTrue(passed.getMessage().contains("Start application"));
        assertSame(boom, passed.getCause());
        assertTrue(new File(app().getFilesDir(), LogCollector.LOG_FILE).exists());
        assertTrue(lastLogs().contains("!CRASH!"));
    }

    @Test
    public void anExceptionWithoutACauseConstructorIsRebuiltFromItsMessageOrWrapped() throws Exception {
        Throwable passed = crash(new OnlyMessageException("m"));
        // OnlyMessageException has only a String constructor, so it is rebuilt from the message
        // and gets no cause.
        assertEquals(OnlyMessageException.class, passed.getClass());
        assertTrue(passed.getMessage().startsWith("m\nlogs:\n"));
        assertNull(passed.getCause());

        NoMessageException noMessage = new NoMessageException();
        passed = crash(noMessage);
        // NoMessageException has no String constructor, so a plain Throwable wraps it, and its
        // null message prints as null.
        assertEquals(Throwable.class, passed.getClass());
        assertTrue(passed.getMessage().startsWith("null\nlogs:\n"));
        assertSame(noMessage, passed.getCause());
    }

    @Test
    public void theTesterCheckTurnsTheFileLoggerOnOnce() throws Exception {
        // Robolectric binds a service in the tester app's place
        shadowOf(Looper.getMainLooper()).idle();
        // periodicActions is private, so it is reached by reflection.
        Method periodicActions = Application.class.getDeclaredMethod("periodicActions");
        periodicActions.setAccessible(true);
        periodicActions.invoke(app());
        LogFactory.get().i(CrashAndLoggingTest.class, "a line after the check");
        periodicActions.invoke(app());
        String file = new String(Files.readAllBytes(new File(app().getFilesDir(), LogFactory.LOG_FILE).toPath()));
        assertTrue(file, file.contains("a line after the check"));
        // The file logger is on after the first call, so an enable line from the second call would
        // land in the file.
        assertFalse(file, file.contains("enable save to file"));
    }
}
