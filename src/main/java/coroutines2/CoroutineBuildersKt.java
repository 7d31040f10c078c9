/*
 * Static Java entry points to the kotlinx.coroutines builders runBlocking, withContext, async and
 * launch, each passing its arguments straight to BuildersKt. The $default variants stand for calls
 * that leave out trailing arguments: bit 1 of the mask replaces the context with
 * EmptyCoroutineContext, bit 2 replaces the start mode with CoroutineStart.DEFAULT, and the marker
 * argument is ignored.
 */
package coroutines2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlinx.coroutines.*;

public final class CoroutineBuildersKt {

    /**
     * Blocks the calling thread until the block finishes, then returns the block's result.
     */
    public static final <T> T runBlocking(final CoroutineContext coroutineContext, final Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> function2) throws InterruptedException {
        return BuildersKt.runBlocking(coroutineContext, function2);
    }

    public static Object runBlocking$default(CoroutineContext context, Function2 block, int mask, Object marker) throws InterruptedException {
        return BuildersKt.runBlocking((mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, block);
    }

    /**
     * Takes the caller's continuation, so the return value is either the block's result or the
     * suspension marker when the block suspends.
     */
    public static final <T> Object withContext(final CoroutineContext coroutineContext, final Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> function2, final Continuation<? super T> continuation) {
        return BuildersKt.withContext(coroutineContext, function2, continuation);
    }

    public static final <T> Deferred<T> async(CoroutineScope $this$async, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
        return BuildersKt.async($this$async, context, start, block);
    }

    public static Deferred async$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        // For example, mask 2 keeps the given context but starts with DEFAULT, while mask 3
        // ignores both given values.
        return BuildersKt.async(scope, (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, (mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }

    public static final Job launch(CoroutineScope $this$launch, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        return BuildersKt.launch($this$launch, context, start, block);
    }

    public static Job launch$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return BuildersKt.launch(scope, (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, (mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }
}
