/*
 * Checks ContinuationsKt's resume helpers by resuming a Recorder, a continuation that only keeps
 * the last value handed to its resumeWith.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

public class ContinuationsKtTest {
    static class Recorder implements Continuation<Object> {
        /**
         * Holds the raw Result value: a success arrives as the value itself, a failure as a boxed
         * failure that ResultKt.throwOnFailure rethrows.
         */
        Object result;

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            this.result = result;
        }
    }

    @Test
    public void resumeWithExceptionResumesWithAFailure() {
        Recorder recorder = new Recorder();
        IllegalStateException error = new IllegalStateException("boom");
        ContinuationsKt.resumeWithException(recorder, error);
        try {
            // throwOnFailure rethrows the exact exception stored in a failure and returns normally
            // on a success, in which case the fail call below ends the test.
            ResultKt.throwOnFailure(recorder.result);
            fail("the continuation was resumed with a success");
        } catch (IllegalStateException e) {
            assertSame(error, e);
        }
    }

    @Test
    public void resumeWithResumesWithTheValue() {
        Recorder recorder = new Recorder();
        assertSame(Unit.INSTANCE, ContinuationsKt.resumeWith(recorder, "value"));
        assertEquals("value", recorder.result);
    }
}
