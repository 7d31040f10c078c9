/*
 * Drives the builders in CoroutineBuildersKt with blocks that return at once and reads the result
 * from the builder, the Deferred or a counter. Each $default call passes a bit mask whose set bits
 * leave those parameters to their defaults, followed by a null marker argument, as Kotlin's
 * default-argument functions take them. The coroutines that are not started UNDISPATCHED are
 * awaited or joined inside runBlocking before any check.
 */
package coroutines2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each builder of the kotlinx.coroutines facade copy, with blocks that finish without suspending.
 */
public class CoroutineBuildersKtTest {
    /**
     * The lambda returns 42 without touching its continuation, so every builder sees the block
     * finish without suspending.
     */
    static final Function2<CoroutineScope, Continuation<? super Integer>, Object> ANSWER = (scope, continuation) -> 42;

    /**
     * Each call builds its own scope, so no test's coroutines share a parent job with another
     * test's.
     */
    static CoroutineScope scope() {
        return CoroutineScopeKt.CoroutineScope(EmptyCoroutineContext.INSTANCE);
    }

    @Test
    public void runBlockingReturnsTheBlocksValue() throws InterruptedException {
        assertEquals(Integer.valueOf(42), CoroutineBuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, ANSWER));
    }

    @Test
    public void runBlockingDefaultRunsWithTheEmptyContext() throws InterruptedException {
        // Mask 1 sets only the first bit, so the context, passed as null here, is replaced by its
        // default.
        assertEquals(42, CoroutineBuildersKt.runBlocking$default(null, ANSWER, 1, null));
    }

    @Test
    public void withContextRunsTheBlockInTheGivenContext() throws InterruptedException {
        Function2<CoroutineScope, Continuation<? super String>, Object> name =
                (scope, continuation) -> scope.getCoroutineContext().get(CoroutineName.Key).getName();
        Function2<CoroutineScope, Continuation<? super String>, Object> outer =
                (scope, continuation) -> CoroutineBuildersKt.withContext(new CoroutineName("inner"), name, continuation);
        assertEquals("inner", CoroutineBuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, outer));
    }

    @Test
    public void asyncCompletesWithTheBlocksValue() {
        // UNDISPATCHED runs the block on this thread up to its first suspension; since ANSWER
        // never suspends, the Deferred is already complete and getCompleted reads it without
        // waiting.
        Deferred<Integer> deferred = CoroutineBuildersKt.async(scope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED, ANSWER);
        assertEquals(Integer.valueOf(42), deferred.getCompleted());
    }

    @Test
    public void asyncDefaultStartsOnTheDefaultDispatcher() throws InterruptedException {
        // Mask 3 sets the first two bits, so context and start both take their defaults and the
        // block is dispatched rather than run here; awaiting it inside runBlocking waits for that
        // run.
        Deferred deferred = CoroutineBuildersKt.async$default(scope(), null, null, ANSWER, 3, null);
        Function2<CoroutineScope, Continuation<Object>, Object> await = (scope, continuation) -> deferred.await(continuation);
        assertEquals(42, BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, await));
    }

    @Test
    public void launchRunsTheBlock() {
        AtomicInteger runs = new AtomicInteger();
        Function2<CoroutineScope, Continuation<? super Unit>, Object> block = (scope, continuation) -> {
            runs.incrementAndGet();
            return Unit.INSTANCE;
        };
        Job job = CoroutineBuildersKt.launch(scope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED, block);
        assertTrue(job.isCompleted());
        assertEquals(1, runs.get());
    }

    @Test
    public void launchDefaultStartsOnTheDefaultDispatcher() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        Function2<CoroutineScope, Continuation<? super Unit>, Object> block = (scope, continuation) -> {
            runs.incrementAndGet();
            return Unit.INSTANCE;
        };
        Job job = CoroutineBuildersKt.launch$default(scope(), null, null, block, 3, null);
        // The raw cast lets the Continuation<Object> handed to the lambda pass as join's
        // continuation parameter.
        Function2<CoroutineScope, Continuation<Object>, Object> join = (scope, continuation) -> job.join((Continuation) continuation);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, join);
        assertEquals(1, runs.get());
    }
}
