/*
 * Collects unrelated static helpers in one object. A set of volatile hook fields lets callers
 * replace reactive sources when they are assembled, subscribed or scheduled; the wrap and on
 * methods read a hook once and pass the value through it, or return the value unchanged when the
 * hook is null. Coroutine helpers build, intercept and start continuations, and withContext picks
 * between a same-context path, a dispatched path and an undispatched path. Reflection helpers walk
 * the class hierarchy for fields and methods and turn most failures into null. The rest resolves
 * install referrers and UTM values, stores string lists in preferences as JSON arrays, walks DOM
 * trees, and formats strings, hashes, sizes and counts.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.format.Formatter
import android.text.style.StyleSpan
import android.util.Base64
import android.util.Log
import android.widget.TextView
import com.opera.mini.nativc.R
import kotlinx.coroutines.CoroutineExceptionHandler
import org.json.JSONArray
import org.json.JSONException
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.ObjectInputStream
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import java.nio.charset.IllegalCharsetNameException
import java.security.MessageDigest
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

object CoroutineUtils {
    /**
     * Each hook field is volatile, so a value set on one thread is seen by threads that assemble,
     * subscribe or schedule. A null hook means the value passes through unchanged.
     */
    @Volatile
    var onCompletionStreamSubscribe: ThrowingBiFunction<in CompletionStream, in CompletionObserver, out CompletionObserver>? = null

    /**
     * diskCacheFor and isSchedulerReady pick this field or disabledCache by their boolean
     * argument. Either field stays null until it is assigned, and isSchedulerReady treats null as
     * not ready unless loading has failed.
     */
    @Volatile
    var enabledCache: DiskCache2? = null

    @Volatile
    var disabledCache: DiskCache2? = null

    /**
     * Null until the first call to initialize. That call sets GOOD before starting the load task,
     * and switches to ERROR if the task could not be started. Unlike the hook fields, it is not
     * volatile.
     */
    var loadState: UtmState? = null

    /**
     * Holds the callbacks handed to initialize while loading is in progress. It is set back to
     * null when the load task fails to start, and after that initialize adds through a safe call,
     * so later callbacks are dropped.
     */
    var pendingCallbacks: HashSet<Runnable>? = null

    /**
     * newEventLoop reads this hook. When it is null, the Callable is called directly instead of
     * going through the hook.
     */
    @Volatile
    var initSchedulerHandler: ThrowingFunction<Callable<Scheduler>, Scheduler>? = null

    /**
     * onScheduler reads this hook to replace a scheduler. When it is null, the scheduler is
     * returned unchanged.
     */
    @Volatile
    var schedulerHandler: ThrowingFunction<Scheduler, Scheduler>? = null

    /**
     * Receives the errors routed through onErrorHandler. If the consumer itself throws, both its
     * error and the original go to the current thread's uncaught-exception handler.
     */
    @Volatile
    var errorHandler: Consumer<in Throwable>? = null

    /**
     * onSchedule reads this hook to wrap each Runnable before it is scheduled.
     */
    @Volatile
    var onScheduleHandler: ThrowingFunction<in Runnable, out Runnable>? = null

    @Volatile
    var firstInitHandler: ThrowingFunction<in Callable<Scheduler>, out Scheduler>? = null

    @Volatile
    var secondInitHandler: ThrowingFunction<in Callable<Scheduler>, out Scheduler>? = null

    @Volatile
    var thirdInitHandler: ThrowingFunction<in Callable<Scheduler>, out Scheduler>? = null

    @Volatile
    var fourthInitHandler: ThrowingFunction<in Callable<Scheduler>, out Scheduler>? = null

    @Volatile
    var firstSchedulerHandler: ThrowingFunction<in Scheduler, out Scheduler>? = null

    @Volatile
    var secondSchedulerHandler: ThrowingFunction<in Scheduler, out Scheduler>? = null

    @Volatile
    var thirdSchedulerHandler: ThrowingFunction<in Scheduler, out Scheduler>? = null

    /**
     * wrapPublisherStream reads this hook, and scalarFlatMap goes through that method too, so its
     * results are also passed to the hook.
     */
    @Volatile
    var onPublisherStreamAssembly: ThrowingFunction<in PublisherStream<*>, out PublisherStream<*>>? = null

    /**
     * wrapDu reads this hook. It is applied through applyHook, so a hook that throws is rethrown
     * through ExceptionHelper.
     */
    @Volatile
    var onDisposable3Assembly: ThrowingFunction<in Destroyable<*>, out Destroyable<*>>? = null

    /**
     * wrapGt reads this hook before returning its Single.
     */
    @Volatile
    var onSingleAssembly: ThrowingFunction<in Single<*>, out Single<*>>? = null

    @Volatile
    var onParallelStreamAssembly: ThrowingFunction<in ParallelStream<*>, out ParallelStream<*>>? = null

    /**
     * wrapSingle reads this hook; onValueStreamAssembly and onCompletionStreamAssembly work the
     * same way for their stream types.
     */
    @Volatile
    var onSingleSourceAssembly: ThrowingFunction<in SingleSource<*>, out SingleSource<*>>? = null

    @Volatile
    var onValueStreamAssembly: ThrowingFunction<in ValueStream<*>, out ValueStream<*>>? = null

    @Volatile
    var onCompletionStreamAssembly: ThrowingFunction<in CompletionStream, out CompletionStream>? = null

    @Volatile
    var onPublisherStreamSubscribe: ThrowingBiFunction<in PublisherStream<*>, in StreamSubscriber<*>, out StreamSubscriber<*>>? = null

    @Volatile
    var onSingleSourceSubscribe: ThrowingBiFunction<in SingleSource<*>, in SingleSourceObserver<*>, out SingleSourceObserver<*>>? = null

    @Volatile
    var onSingleSubscribe: ThrowingBiFunction<in Single<*>, in SingleObserver<*>, out SingleObserver<*>>? = null

    @Volatile
    var onValueStreamSubscribe: ThrowingBiFunction<in ValueStream<*>, in ValueStreamObserver<*>, out ValueStreamObserver<*>>? = null

    /**
     * Chooses what getReferrer returns. ANY gives the resolved install referrer as it is. OBML
     * gives that string decoded with each utm_ key renamed to a short form. INSTALL_INTENT gives
     * the stored install_referrer preference.
     */
    enum class ReferrerSource {
        ANY,
        OBML,
        INSTALL_INTENT
    }

    /**
     * paramName is the query key that extractUtmParameter looks up in the referrer.
     */
    enum class UtmParameter(val paramName: String) {
        CAMPAIGN("utm_campaign"),
        CONTENT("utm_content"),
        MEDIUM("utm_medium"),
        SOURCE("utm_source"),
        TERM("utm_term");
    }

    /**
     * Character.digit returns -1 when c is not a digit in the given radix, so callers must check
     * for -1.
     */
    fun digitOf(c: Char, radix: Int): Int {
        return java.lang.Character.digit(c.code, radix)
    }

    /**
     * Accepts 2 through 36 inclusive, the range that Character.digit supports. It returns the
     * radix unchanged, so it can be used inline inside an argument.
     */
    fun checkRadix(radix: Int): Int {
        if (2 > radix || 36 < radix) {
            throw IllegalArgumentException(
                "radix " + radix + " was not in valid range " + IntRange(2, 36)
            )
        }
        return radix
    }

    /**
     * Kotlin's % keeps the sign of the dividend, so a negative remainder is shifted up by the
     * divisor: positiveMod(-7, 3) gives -1 + 3 = 2. The divisor is expected to be positive; a zero
     * divisor throws ArithmeticException.
     */
    fun positiveMod(value: Int, divisor: Int): Int {
        val remainder: Int = value % divisor
        return if (remainder < 0) {
            remainder + divisor
        } else {
            remainder
        }
    }

    /**
     * Gives the forward distance from second to first on a ring of size divisor. For example,
     * modDistance(1, 5, 8) gives positiveMod(1 - 5, 8) = positiveMod(-4, 8) = 4.
     */
    fun modDistance(first: Int, second: Int, divisor: Int): Int {
        return positiveMod(
            positiveMod(first, divisor) - positiveMod(second, divisor),
            divisor
        )
    }

    /**
     * Only a Collection reports its size without being iterated. For any other Iterable the
     * caller's estimate is returned and nothing is consumed.
     */
    fun <T> sizeOrDefault(iterable: Iterable<T>, default: Int): Int {
        return if (iterable is Collection<*>) {
            iterable.size
        } else {
            default
        }
    }

    /**
     * Delegates with the bounds widened to Long. The parsed value must lie within an Int min..max,
     * so the final toInt cannot truncate it.
     */
    fun systemPropertyInt(name: String, default: Int, min: Int = 1, max: Int = Int.MAX_VALUE): Int {
        return systemPropertyLong(name, default.toLong(), min.toLong(), max.toLong()).toInt()
    }

    /**
     * Counts non-overlapping matches by how much length is lost when all of them are removed. For
     * needle "aa" in "aaaaa", replace leaves "a", so (5 - 1) / 2 = 2. An empty needle returns 0
     * instead of dividing by zero.
     */
    fun countOccurrences(needle: String, text: String): Int {
        if (needle.length == 0) {
            return 0
        }
        return (text.length - text.replace(needle, "").length) / needle.length
    }

    /**
     * A negative sum is read as overflow, so with non-negative operands the result caps at
     * Long.MAX_VALUE. For example, (Long.MAX_VALUE - 1) + 5 wraps negative and returns
     * Long.MAX_VALUE.
     */
    fun saturatedAdd(first: Long, second: Long): Long {
        val sum: Long = first + second
        return if (sum < 0L) {
            java.lang.Long.MAX_VALUE
        } else {
            sum
        }
    }

    /**
     * A missing property returns default without checking it against the range. A present property
     * must parse as a Long and lie within min..max; otherwise IllegalStateException is thrown, so
     * a bad setting fails instead of falling back.
     */
    fun systemPropertyLong(
        name: String,
        default: Long,
        min: Long = 1L,
        max: Long = Long.MAX_VALUE
    ): Long {
        val value: String? = SystemUtils.getSystemProperty(name)
        if (value != null) {
            val parsed: Long = value.toLongOrNull()
                ?: throw IllegalStateException("System property '$name' has unrecognized value '$value'")
            if (min > parsed || max < parsed) {
                throw IllegalStateException("System property '$name' should be in range $min..$max, but is '$parsed'")
            }
            return parsed
        }
        return default
    }

    /**
     * Adds n to an outstanding request count in a compareAndSet loop and returns the value from
     * before the add. Long.MAX_VALUE is left as it is, since further adds cannot change it. A lost
     * race re-reads the value and retries.
     */
    fun addSaturated(requested: AtomicLong, n: Long): Long {
        while (true) {
            val current: Long = requested.get()
            if (current == java.lang.Long.MAX_VALUE) {
                return java.lang.Long.MAX_VALUE
            }
            if (requested.compareAndSet(current, saturatedAdd(current, n))) {
                return current
            }
        }
    }

    /**
     * Stores the whole collection as one JSON array string, which getStringList reads back. A null
     * collection stores a null string. The method only writes to the editor; the caller must still
     * commit or apply.
     */
    fun putStringCollection(
        editor: SharedPreferences.Editor,
        key: String,
        values: Collection<String>?
    ): SharedPreferences.Editor {
        return if (values == null) {
            editor.putString(key, null)
        } else {
            editor.putString(key, JSONArray(values).toString())
        }
    }

    /**
     * A Set is written as a JSON array in its iteration order, so reading it back through
     * getStringList gives a List, not a Set.
     */
    fun putStringSet(
        editor: SharedPreferences.Editor,
        key: String,
        values: Set<String>?
    ): SharedPreferences.Editor {
        return putStringCollection(editor, key, values)
    }

    /**
     * Only the first occurrence of token is covered by the drawable span. If token is absent, the
     * text is returned without any span.
     */
    fun spannableWithDrawable(
        text: String,
        token: String,
        drawable: Drawable,
        spanWidth: Int,
        spanHeight: Int
    ): Spannable {
        val indexOf: Int = text.indexOf(token)
        val spannable: Spannable = SpannableString(text)
        if (indexOf != -1) {
            spannable.setSpan(
                RepeatedDrawableSpan(drawable, spanWidth, spanHeight),
                indexOf,
                token.length + indexOf,
                18
            )
        }
        return spannable
    }

    /**
     * Removes the first pair of <bold> markers and puts the style span over the text that was
     * between them. If either marker is missing, applyTags throws.
     */
    fun boldTags(text: String): SpannableString {
        return applyTags(text, TagSpan("<bold>", "</bold>", StyleSpan(1)))
    }

    /**
     * Works in passes. It first finds each tag's markers, then sorts the tags with TagSpan's
     * ordering, then copies the text without the markers while moving each tag's start and end to
     * offsets in the new text, and finally attaches the spans. Only the first open marker, and the
     * first close marker after it, are used for each tag.
     */
    fun applyTags(text: String, vararg tags: TagSpan): SpannableString {
        for (tag in tags) {
            tag.start = text.indexOf(tag.openTag)
            // The close marker is searched from just past the open marker, so a close marker that
            // appears before the open one is ignored.
            tag.end = text.indexOf(tag.closeTag, tag.openTag.length + tag.start)
        }
        Arrays.sort(tags)
        val builder = StringBuilder(text.length)
        var position = 0
        for (tag in tags) {
            val start = tag.start
            // Rejects a missing marker, or a tag that starts before the end of the text already
            // copied. Nested or overlapping tags therefore throw IllegalArgumentException.
            if (start == -1 || tag.end == -1 || start < position) {
                tag.start = -1
                throw IllegalArgumentException(
                    String.format("Input string is missing tags %s%s: %s", tag.openTag, tag.closeTag, text)
                )
            }
            // Trace for text "a<b>x</b>c" with start 1 and end 5. "a" is copied, so the new start
            // is 1. Then "x" is copied, so the new end is 2, and position moves to 9. Finally "c"
            // is appended, giving "axc" with the span over offsets 1..2.
            builder.append(text, position, start)
            val contentStart: Int = tag.start + tag.openTag.length
            tag.start = builder.length
            builder.append(text, contentStart, tag.end)
            position = tag.end + tag.closeTag.length
            tag.end = builder.length
        }
        builder.append(text, position, text.length)
        val spannable = SpannableString(builder)
        for (tag in tags) {
            if (tag.start != -1) {
                spannable.setSpan(tag.span, tag.start, tag.end, 0)
            }
        }
        return spannable
    }

    /**
     * Reads the hook into a local once, so a concurrent change cannot turn it null between the
     * check and the call. A hook that throws is rethrown through ExceptionHelper.wrapOrThrow.
     */
    fun <T> wrapSingle(source: SingleSource<T>): SingleSource<T> {
        val hook = onSingleSourceAssembly
        return if (hook != null) applyHook(hook, source) as SingleSource<T> else source
    }

    /**
     * Casts the job to ChildJob, so a Job of any other type throws ClassCastException.
     */
    fun invokeOnCompletion(
        job: Job,
        onCancelling: Boolean = false,
        invokeImmediately: Boolean = true,
        handler: Callback1
    ): CompletionHandle {
        return (job as ChildJob).invokeOnCompletion(onCancelling, invokeImmediately, handler)
    }

    fun <T> wrapDu(source: Destroyable<T>): Destroyable<T> {
        val hook = onDisposable3Assembly
        return if (hook != null) applyHook(hook, source) as Destroyable<T> else source
    }

    fun <T> wrapGt(source: Single<T>): Single<T> {
        val hook = onSingleAssembly
        return if (hook != null) applyHook(hook, source) as Single<T> else source
    }

    /**
     * A SuspendLambda builds its own continuation through create. Any other block is wrapped in a
     * continuation that runs it with receiver: the restricted form when the completion has the
     * empty context, and the context-carrying form otherwise. The continuation is not started
     * here; startCoroutineCancellable intercepts it and resumes it.
     */
    fun <R, T> createCoroutineUnintercepted(
        block: RxObserver<in R, in Continuation<in T>, out Any?>,
        receiver: R,
        completion: Continuation<in T>
    ): Continuation<UnitValue> {
        if (block is SuspendLambda) {
            return block.create(receiver, completion) as Continuation<UnitValue>
        }
        val context = completion.context
        return if (context === EmptyContext.INSTANCE) {
            RestrictedContinuation(completion, completion, block, receiver) as Continuation<UnitValue>
        } else {
            ContinuationWithContext(completion, context, completion, context, block, receiver) as Continuation<UnitValue>
        }
    }

    /**
     * Only a ContinuationImpl can supply an intercepted version. For any other continuation, or
     * when intercepted() is null, the input is returned, so callers always get a continuation to
     * resume.
     */
    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> {
        var result: Continuation<T> = continuation
        val impl: ContinuationImpl? = continuation as? ContinuationImpl
        if (impl != null) {
            val intercepted = impl.intercepted() as Continuation<T>?
            if (intercepted != null) {
                result = intercepted
            }
        }
        return result
    }

    fun diskCacheFor(enabled: Boolean): DiskCache2? {
        return if (enabled) enabledCache else disabledCache
    }

    /**
     * Primitive class objects are mapped to their boxed wrappers by name, so an Int KClass gives
     * java.lang.Integer rather than the int class. Non-primitive classes are returned as they are.
     * The cast means only a ClassReference is accepted.
     */
    fun <T> kotlinToJavaClass(kClass: KotlinClass<T>): Class<T> {
        val jClass: Class<T> = (kClass as ClassReference).jClass as Class<T>
        if (!jClass.isPrimitive) {
            return jClass
        }
        return when (jClass.name) {
            "boolean" -> java.lang.Boolean::class.java as Class<T>
            "byte" -> java.lang.Byte::class.java as Class<T>
            "char" -> java.lang.Character::class.java as Class<T>
            "double" -> java.lang.Double::class.java as Class<T>
            "float" -> java.lang.Float::class.java as Class<T>
            "int" -> java.lang.Integer::class.java as Class<T>
            "long" -> java.lang.Long::class.java as Class<T>
            "short" -> java.lang.Short::class.java as Class<T>
            "void" -> java.lang.Void::class.java as Class<T>
            else -> jClass
        }
    }

    /**
     * Any throwable from the function goes through ExceptionHelper.wrapOrThrow before it is
     * rethrown. applyFunction and applyHook follow the same pattern for one-argument functions.
     */
    fun <T, U, R> applyBiFunction(function: ThrowingBiFunction<T, U, R>, first: T, second: U): R {
        try {
            return function.apply(first, second)
        } catch (e: Throwable) {
            throw ExceptionHelper.wrapOrThrow(e)
        }
    }

    // Hand-driven continuation: yields once to the dispatcher, then throws the given exception.
    fun yieldThenThrow(exception: Exception, continuation: Continuation<*>): Any? {
        var pending: Exception = exception
        val frame: YieldThenThrowContinuation
        // The high bit of label marks a frame being entered again from resume. Clearing that bit
        // and reusing the frame keeps the saved exception. Otherwise a new frame wraps the
        // caller's continuation.
        if (continuation is YieldThenThrowContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
            continuation.label -= Int.MIN_VALUE
            frame = continuation
        } else {
            frame = YieldThenThrowContinuation(continuation)
        }
        // result holds the value the frame was resumed with. A Failure means the frame was resumed
        // with an error, and that error is thrown instead of the saved exception.
        val result: Any? = frame.result
        when (frame.label) {
            0 -> {
                if (result is Outcome.Failure) {
                    throw result.exception
                }
                // The exception is saved in the frame before any suspension, so state 1 can
                // restore it after the dispatcher resumes the frame.
                frame.savedException = pending
                frame.label = 1
                val context = frame.context
                // A cancelled job throws its cancellation exception here, before any yield
                // happens.
                ensureActive(context)
                val dispatched = intercepted(frame) as? DispatchedContinuation
                val yieldResult: Any = if (dispatched != null) {
                    // When the dispatcher needs no dispatch, yieldUndispatched decides whether to
                    // suspend. Otherwise the frame is handed to the dispatcher with a Unit result
                    // and this call returns the suspension marker.
                    if (!dispatched.dispatcher.isDispatchNeeded(context)) {
                        if (DispatchHelper.yieldUndispatched(dispatched)) CoroutineSingletons.COROUTINE_SUSPENDED else UnitValue.INSTANCE
                    } else {
                        val value = UnitValue.INSTANCE
                        val dispatchContext = dispatched.continuation.context
                        dispatched.pendingState = value
                        dispatched.resumeMode = 1
                        dispatched.dispatcher.dispatch(dispatchContext, dispatched)
                        CoroutineSingletons.COROUTINE_SUSPENDED
                    }
                } else {
                    // Without a dispatched continuation there is nothing to yield to, so execution
                    // goes straight on to the throw.
                    UnitValue.INSTANCE
                }
                if (yieldResult === CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED
                }
            }
            // The second entry, after the yield has resumed the frame, restores the exception
            // saved in state 0.
            1 -> {
                pending = frame.savedException as Exception
                if (result is Outcome.Failure) {
                    throw result.exception
                }
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Reached either without suspending or after resuming. Apart from the suspension marker,
        // this function never returns a value; it always ends by throwing.
        throw pending
    }

    /**
     * Searches the target's class and its superclasses for a declared field, makes it accessible
     * and reads it. Any failure to find or read the field gives null, so null cannot be told apart
     * from a field that holds null.
     */
    fun <T> getFieldValue(target: Any?, name: String): T? {
        return readField(true, target, name)
    }

    /**
     * A field that holds null also returns default, not only a field that is missing or
     * unreadable.
     */
    fun <T> getFieldValueOrDefault(target: Any?, name: String, default: T): T {
        val value: T? = readField(true, target, name)
        return value ?: default
    }

    /**
     * Every throwable becomes null, including one thrown by the invoked method, because callMethod
     * is told not to rethrow and the call is also wrapped in a catch-all.
     */
    fun <T> invokeMethod(target: Any?, name: String, types: Array<Class<*>?>?, vararg args: Any?): T? {
        return try {
            callMethod(true, false, target, name, types, *args)
        } catch (e: Throwable) {
            null
        }
    }

    fun <T> invokeStaticMethod(className: String?, methodName: String?, types: Array<Class<*>?>?, vararg args: Any?): T? {
        return callStatic(true, className, methodName, types, *args)
    }

    /**
     * Without explicit types, the parameter types are the runtime classes of args. A constructor
     * declared with int therefore does not match a boxed Integer argument, the lookup fails and
     * null is returned. Declared constructors include private ones, which are made accessible
     * before the call.
     */
    fun <T> newInstance(className: String, types: Array<Class<*>?>?, vararg args: Any?): T? {
        val parameterTypes: Array<Class<*>?> = types ?: Array<Class<*>?>(args.size) { args[it]?.javaClass }
        val instance: Any? = try {
            val clazz = Class.forName(className)
            val constructor = clazz.getDeclaredConstructor(*parameterTypes)
            constructor.isAccessible = true
            constructor.newInstance(*args)
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: NoSuchMethodException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        } catch (e: InstantiationException) {
            null
        } catch (e: IllegalAccessException) {
            null
        } catch (e: InvocationTargetException) {
            null
        }
        return if (instance == null) null else instance as T
    }

    /**
     * Merges context into the caller's context and checks for cancellation first. There are three
     * paths. An identical merged context runs the block in a ScopeCoroutine on the current thread.
     * A different interceptor starts a DispatchedCoroutine. The same interceptor with other
     * changed elements runs undispatched, with the thread-context elements swapped in for the
     * call.
     */
    fun <T> withContext(
        context: CoroutineContext,
        block: RxObserver<in CoroutineScope, in Continuation<in T>, out Any?>,
        continuation: Continuation<in T>
    ): Any? {
        val oldContext = continuation.context
        val newContext = oldContext.plus(context)
        ensureActive(newContext)
        val result: Any?
        if (newContext === oldContext) {
            val coroutine = ScopeCoroutine(newContext, continuation)
            result = startUndispatchedOrReturn(coroutine, coroutine, block)
        } else if (newContext.get(Interceptor.KEY) as Interceptor? != oldContext.get(Interceptor.KEY) as Interceptor?) {
            val coroutine = DispatchedCoroutine(newContext, continuation)
            coroutine.initParentJob()
            startCoroutineCancellable(block, coroutine, coroutine)
            // A _decision of 0 means undecided. Winning the CAS to 1 means the block has not
            // finished, so the caller suspends. A value of 2 means the block already completed, so
            // its result is read synchronously here. Any other value throws IllegalStateException.
            var suspended = false
            while (true) {
                val decision = coroutine._decision
                if (decision != 0) {
                    if (decision != 2) {
                        throw IllegalStateException("Already suspended")
                    }
                    break
                }
                if (DispatchedCoroutine.DECISION.compareAndSet(coroutine, 0, 1)) {
                    suspended = true
                    break
                }
            }
            if (suspended) {
                result = CoroutineSingletons.COROUTINE_SUSPENDED
            } else {
                // The coroutine finished synchronously: a FailedState is rethrown, and any other
                // state is unboxed and returned.
                val state = JobStates.unboxState(coroutine.currentState())
                if (state is FailedState) {
                    throw state.cause
                }
                result = state
            }
        } else {
            val coroutine = UndispatchedCoroutine(newContext, continuation)
            // The previous thread-context value is kept so the finally block can restore it, even
            // when the block throws.
            val oldValue = ThreadContextHelper.updateThreadContext(newContext, null)
            try {
                result = startUndispatchedOrReturn(coroutine, coroutine, block)
            } finally {
                ThreadContextHelper.restoreThreadContext(newContext, oldValue)
            }
        }
        return result
    }

    fun <T, R> applyFunction(function: ThrowingFunction<in T, out R>, value: T): R {
        try {
            return function.apply(value)
        } catch (e: Throwable) {
            throw ExceptionHelper.wrapOrThrow(e)
        }
    }

    /**
     * Runs the block directly on the calling thread, with the coroutine as its continuation, and
     * turns a throw into a FailedState. If the block suspended, or tryComplete reports that the
     * coroutine cannot complete now, the caller gets the suspension marker. Otherwise a failure is
     * rethrown with its stack trace recovered, and a success is unboxed.
     */
    fun <T, R> startUndispatchedOrReturn(
        coroutine: AbstractCoroutine<in T>,
        receiver: R,
        block: RxObserver<in R, in Continuation<in T>, out Any?>
    ): Any? {
        coroutine.initParentJob()
        val result: Any? = try {
            (block as RxObserver<R, Any?, Any?>).call(receiver, coroutine)
        } catch (e: Throwable) {
            FailedState(e, false)
        }
        if (result === CoroutineSingletons.COROUTINE_SUSPENDED) {
            return CoroutineSingletons.COROUTINE_SUSPENDED
        }
        if (!coroutine.tryComplete(result, 4)) {
            return CoroutineSingletons.COROUTINE_SUSPENDED
        }
        val state = coroutine.currentState()
        if (state is FailedState) {
            throw recoverStackTrace(coroutine, state.cause)
        }
        return JobStates.unboxState(state)
    }

    /**
     * Passing a Class as target searches that class, and field.get with a Class argument then only
     * succeeds for static fields. For an instance field it throws IllegalArgumentException, which
     * gives null.
     */
    fun <T> readField(strict: Boolean, target: Any?, name: String): T? {
        if (target == null) {
            return null
        }
        val field = findField(target, name)
        if (field != null) {
            field.isAccessible = true
            return try {
                field.get(target) as T
            } catch (e: IllegalAccessException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            } catch (e: ExceptionInInitializerError) {
                null
            }
        }
        return null
    }

    /**
     * A null class or method name, an unknown class, or any failure inside callMethod all give
     * null.
     */
    fun <T> callStatic(strict: Boolean, className: String?, methodName: String?, types: Array<Class<*>?>?, vararg args: Any?): T? {
        if (className != null && methodName != null) {
            var clazz: Class<*>? = null
            try {
                clazz = Class.forName(className)
            } catch (e: ClassNotFoundException) {
            }
            if (clazz != null) {
                return try {
                    callMethod(strict, false, clazz, methodName, types, *args)
                } catch (e: Throwable) {
                    null
                }
            }
        }
        return null
    }

    /**
     * Looks up a declared method with exactly these parameter types, walking superclasses up to
     * but not including Object. A Class target is invoked with a null receiver, as a static call;
     * any other target is used as the receiver. Reflection errors return null. An exception thrown
     * by the method itself is rethrown unwrapped only when rethrowTargetException is set.
     */
    @Throws(Throwable::class)
    fun <T> callMethod(
        strict: Boolean,
        rethrowTargetException: Boolean,
        target: Any?,
        name: String,
        types: Array<Class<*>?>?,
        vararg args: Any?
    ): T? {
        if (target == null) {
            return null
        }
        // Inferred types are the runtime classes of args, so a parameter declared as a primitive
        // needs explicit types to be found.
        val parameterTypes: Array<Class<*>?> = types ?: Array<Class<*>?>(args.size) { args[it]?.javaClass }
        var clazz: Class<*> = if (target is Class<*>) target else target.javaClass
        var method: Method?
        while (true) {
            // Reaching Object ends the search: methods declared only on Object are never found,
            // and the miss is logged and gives null.
            if (clazz == Any::class.java) {
                Log.e("ReflectUtils", "getMethodEx: " + target.javaClass.name + "." + name + " not found")
                method = null
                break
            }
            try {
                method = clazz.getDeclaredMethod(name, *parameterTypes)
                break
            } catch (e: NoSuchMethodException) {
                clazz = clazz.superclass
            } catch (e: SecurityException) {
                clazz = clazz.superclass
            }
        }
        if (method != null) {
            method.isAccessible = true
            try {
                return if (target is Class<*>) method.invoke(null, *args) as T else method.invoke(target, *args) as T
            } catch (e: IllegalAccessException) {
                return null
            } catch (e: IllegalArgumentException) {
                return null
            } catch (e: InvocationTargetException) {
                if (rethrowTargetException) {
                    throw e.cause!!
                }
                return null
            } catch (e: ExceptionInInitializerError) {
                return null
            }
        }
        return null
    }

    /**
     * The exponent is floor(log base 1024) and picks the unit letter. For 1536 bytes the exponent
     * is 1 and 1536 / 1024 = 1.5, giving "1.5 KB". Below 1024 the raw count is returned, so the
     * exponent is at least 1 when the letters are indexed. Locale.US keeps the dot as the decimal
     * separator.
     */
    fun formatBytes(bytes: Long): String {
        if (bytes < 1024L) {
            return "$bytes B"
        }
        val value = bytes.toDouble()
        val exponent = (Math.log(value) / Math.log(1024.0)).toInt()
        val pow = Math.pow(1024.0, exponent.toDouble())
        return String.format(Locale.US, "%.1f %cB", value / pow, "KMGTPE"[exponent - 1])
    }

    /**
     * Resolves the referrer in priority order: first the URL-decoded referrer from
     * ReferrerProvider, then a medium=oem referrer built from the OEM name, then the stored
     * dist_install_referrer, which is built from the installer and saved the first time. If that
     * referrer's utm_source is an app store, a non-empty stored install_referrer is returned
     * instead.
     */
    fun getInstallReferrer(context: Context): String? {
        val obmlReferrer: String? = if (ReferrerProvider.INSTANCE.current() != null && ReferrerProvider.INSTANCE.current().referrer != null) {
            try {
                URLDecoder.decode(ReferrerProvider.INSTANCE.current().referrer, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                null
            } catch (e: IllegalArgumentException) {
                null
            }
        } else {
            null
        }
        if (!TextUtils.isEmpty(obmlReferrer)) {
            return obmlReferrer
        }
        val oemName: String? = OemConfig.oemName()
        val oemReferrer: String? = if (!TextUtils.isEmpty(oemName)) {
            try {
                "utm_medium=oem&utm_source=" + URLEncoder.encode(oemName, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                null
            }
        } else {
            null
        }
        if (!TextUtils.isEmpty(oemReferrer)) {
            return oemReferrer
        }
        var referrer: String?
        try {
            referrer = AppServices.getInstance().getString("dist_install_referrer")
            if (TextUtils.isEmpty(referrer)) {
                // The medium is aso for app-store installers, ose for one specific installer name,
                // and tp otherwise. The source is the URL-encoded installer name, so a non-store
                // installer "x" gives utm_medium=tp&utm_source=x.
                referrer = "utm_medium=" +
                    (if (InstallSource.isAppStore(InstallSource.getInstaller(context))) "aso"
                    else if (InstallSource.getInstaller(context) == "opera") "ose" else "tp") +
                    "&utm_source=" + URLEncoder.encode(InstallSource.getInstaller(context), "UTF-8")
                AppServices.getInstance().setDistInstallReferrer(referrer)
            }
        } catch (e: UnsupportedEncodingException) {
            // An encoding failure leaves an empty referrer. That skips the app-store check below,
            // and the empty string is returned.
            referrer = ""
        }
        val source: String? = if (!TextUtils.isEmpty(referrer)) extractUtmParameter(UtmParameter.SOURCE, referrer!!) else null
        if (InstallSource.isAppStore(source)) {
            val installReferrer: String? = AppServices.getInstance().getString("install_referrer")
            if (!TextUtils.isEmpty(installReferrer)) {
                return installReferrer
            }
        }
        return referrer
    }

    fun formatShortFileSize(context: Context, bytes: Long): String {
        return Formatter.formatShortFileSize(context, bytes)
    }

    /**
     * In the OBML case the referrer is decoded once more and each utm_ key is renamed to its short
     * form. A decoding failure returns an empty string rather than null.
     */
    fun getReferrer(source: ReferrerSource): String? {
        when (source) {
            ReferrerSource.ANY -> return getInstallReferrer(AppContext.context)
            ReferrerSource.OBML -> {
                val referrer = getInstallReferrer(AppContext.context)
                var converted = ""
                try {
                    converted = URLDecoder.decode(referrer, "UTF-8").replace("utm_source", "utmcsr")
                        .replace("utm_campaign", "utmccn").replace("utm_medium", "utmcmd")
                        .replace("utm_term", "utmctr").replace("utm_content", "utmcct")
                } catch (e: UnsupportedEncodingException) {
                } catch (e: IllegalArgumentException) {
                }
                return converted
            }
            ReferrerSource.INSTALL_INTENT -> return AppServices.getInstance().getString("install_referrer")
        }
    }

    /**
     * A null or empty referrer gives null without any parsing.
     */
    fun getUtmParameter(parameter: UtmParameter, source: ReferrerSource): String? {
        val referrer = getReferrer(source)
        return if (!TextUtils.isEmpty(referrer)) extractUtmParameter(parameter, referrer!!) else null
    }

    /**
     * Decodes the referrer and puts a placeholder host and a query marker in front of it, so Uri
     * can parse it as a query string, then reads the named key. Because decoding comes first,
     * "utm_source=a%26b" becomes "utm_source=a&b", so the source is "a", not "a&b".
     */
    fun extractUtmParameter(parameter: UtmParameter, referrer: String): String? {
        return try {
            UriUtils.getQueryParameter(Uri.parse("fake.org/?" + URLDecoder.decode(referrer, "UTF-8")), parameter.paramName)
        } catch (e: UnsupportedOperationException) {
            null
        } catch (e: UnsupportedEncodingException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * Reads in chunks of 4096 chars until the end of the stream. Closing the reader also closes
     * the stream, on success and on failure. A close failure is ignored, and a read failure is
     * rethrown after closing.
     */
    @Throws(IOException::class)
    fun readFully(stream: InputStream, charset: Charset): String {
        val builder = StringBuilder()
        val reader = InputStreamReader(stream, charset)
        try {
            val buffer = CharArray(4096)
            while (true) {
                val read = reader.read(buffer)
                if (read == -1) {
                    break
                }
                builder.append(buffer, 0, read)
            }
        } catch (e: Throwable) {
            try {
                reader.close()
            } catch (e2: IOException) {
            }
            throw e
        }
        try {
            reader.close()
        } catch (e: IOException) {
        }
        return builder.toString()
    }

    fun simpleClassName(value: Any): String {
        return value.javaClass.simpleName
    }

    /**
     * The result never exceeds maxLength: ellipsize("abcdefgh", 6) keeps 3 chars and adds "...". A
     * maxLength of 3 or less returns the text unchanged, even when it is longer.
     */
    fun ellipsize(text: String, maxLength: Int): String {
        return if (text.length > maxLength && maxLength > 3) text.substring(0, maxLength - 3) + "..." else text
    }

    /**
     * Null or empty text, an unknown algorithm, or any other exception gives null. Each byte
     * becomes two hex digits, high nibble first, so the output is twice the digest length: byte
     * 0x3A gives "3a", or "3A" when upperCase is set.
     */
    fun hexDigest(text: String?, algorithm: String?, upperCase: Boolean): String? {
        var digest: ByteArray? = null
        if (!TextUtils.isEmpty(text)) {
            try {
                val bytes = text!!.toByteArray(Charsets.UTF_8)
                val instance = MessageDigest.getInstance(algorithm)
                instance.reset()
                instance.update(bytes)
                digest = instance.digest()
            } catch (e: Exception) {
                digest = null
            }
        }
        if (digest == null) {
            return null
        }
        val builder = StringBuilder(digest.size * 2)
        for (b in digest) {
            var high = Character.forDigit(b.toInt() shr 4 and 0xf, 16)
            var low = Character.forDigit(b.toInt() and 0xf, 16)
            if (upperCase) {
                high = Character.toUpperCase(high)
            }
            builder.append(high)
            if (upperCase) {
                low = Character.toUpperCase(low)
            }
            builder.append(low)
        }
        return builder.toString()
    }

    fun md5Hex(text: String?, upperCase: Boolean): String? {
        return hexDigest(text, "MD5", upperCase)
    }

    /**
     * Without arguments the message is returned as it is, so a literal % in a plain message cannot
     * cause a format error.
     */
    fun formatIfArgs(format: String, vararg args: Any?): String {
        return if (args.size != 0) String.format(Locale.US, format, *args) else format
    }

    /**
     * Passes 60000 ms as the minimum resolution, so the relative span is reported to the minute,
     * measured against the current time.
     */
    fun relativeTime(date: Date): String {
        return DateUtils.getRelativeTimeSpanString(date.time, Date().time, 60000L, 262144).toString()
    }

    /**
     * A null query gives the path alone. An empty query still adds the "?" separator.
     */
    fun pathWithQuery(url: RequestUrl): String {
        val path = url.path()
        val query = url.query()
        return if (query != null) "$path?$query" else path
    }

    /**
     * Only a ScopeCoroutine that has a caller continuation can recover a stack trace. Any other
     * coroutine gets the exception back untouched.
     */
    fun recoverStackTrace(coroutine: AbstractCoroutine<*>, exception: Throwable): Throwable {
        val scope = coroutine as? ScopeCoroutine<*>
        if (scope != null) {
            val uCont = scope.uCont
            if (uCont != null) {
                return StackTraceRecovery.recover(exception, uCont)
            }
        }
        return exception
    }

    /**
     * Follows the convention that a trailing Throwable among the format arguments is the cause.
     * Only the last element is checked, and any other type gives null.
     */
    fun lastThrowable(args: Array<out Any?>?): Throwable? {
        if (args != null && args.size != 0) {
            val last = args[args.size - 1]
            if (last !is Throwable) {
                return null
            }
            return last
        }
        return null
    }

    fun currentCallbacks(): HashSet<Runnable>? {
        return pendingCallbacks
    }

    /**
     * A missing key returns default. Malformed JSON or a bad element also returns default, never a
     * partial list.
     */
    fun getStringList(preferences: SharedPreferences, key: String, default: List<String>?): List<String>? {
        val json = preferences.getString(key, null) ?: return default
        return try {
            val array = JSONArray(json)
            val length = array.length()
            val list = ArrayList<String>(length)
            for (i in 0 until length) {
                list.add(array.getString(i))
            }
            list
        } catch (e: JSONException) {
            default
        }
    }

    /**
     * Drains the sequence's iterator fully before handing the list to ListHelper, so an endless
     * sequence never returns.
     */
    fun <T> sequenceToList(sequence: ValueSequence<T>): List<T> {
        val list = ArrayList<T>()
        val iterator = sequence.iterator()
        while (iterator.hasNext()) {
            list.add(iterator.next())
        }
        return ListHelper.optimizeReadOnlyList(list)
    }

    /**
     * Splits on a single character without a regex. With keepEmpty false, empty pieces are
     * dropped, so split(",a,,b,", ',', false) gives [a, b]. With keepEmpty true it gives ["", a,
     * "", b, ""], and empty text gives [""].
     */
    fun split(text: String, delimiter: Char, keepEmpty: Boolean): List<String> {
        val length = text.length
        val list = ArrayList<String>()
        var index = 0
        var start = 0
        while (index < length) {
            if (delimiter == text[index]) {
                if (keepEmpty || index > start) {
                    list.add(text.substring(start, index))
                }
                start = index + 1
            }
            index++
        }
        if (keepEmpty || index > start) {
            list.add(text.substring(start, index))
        }
        list.trimToSize()
        return list
    }

    /**
     * An empty added context returns base directly. Otherwise every element of added is folded
     * into base with the MERGE folder.
     */
    fun mergeContexts(base: CoroutineContext, added: CoroutineContext): CoroutineContext {
        return if (added !== EmptyContext.INSTANCE) added.fold(base, ContextFolder.MERGE) else base
    }

    /**
     * A null result fails requireNonNull inside the try block, so that error and any throw from
     * call both go through ExceptionHelper.wrapOrThrow.
     */
    fun callScheduler(callable: Callable<Scheduler>): Scheduler {
        try {
            val result = callable.call()
            ObjectHelper.requireNonNull(result, "Scheduler Callable result can't be null")
            return result
        } catch (e: Throwable) {
            throw ExceptionHelper.wrapOrThrow(e)
        }
    }

    fun applyInitHandler(
        handler: ThrowingFunction<in Callable<Scheduler>, out Scheduler>,
        callable: Callable<Scheduler>
    ): Scheduler {
        val result = applyHook(handler, callable)
        ObjectHelper.requireNonNull(result, "Scheduler Callable result can't be null")
        return result
    }

    /**
     * A null scheduler throws before the hook is consulted. With no schedulerHandler, the input is
     * returned unchanged.
     */
    fun onScheduler(scheduler: Scheduler?): Scheduler {
        if (scheduler == null) {
            throw NullPointerException("scheduler == null")
        }
        val handler = schedulerHandler ?: return scheduler
        return applyFunction(handler, scheduler)
    }

    fun <T> wrapValueStream(source: ValueStream<T>): ValueStream<T> {
        val hook = onValueStreamAssembly
        return if (hook != null) applyHook(hook, source) as ValueStream<T> else source
    }

    fun wrapCompletionStream(source: CompletionStream): CompletionStream {
        val hook = onCompletionStreamAssembly
        return if (hook != null) applyHook(hook, source) else source
    }

    /**
     * A lazy start creates a coroutine that keeps the block to run later. Other start modes create
     * a StandaloneCoroutine, and the block is passed to start. The Job returned is the coroutine
     * itself.
     */
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyContext.INSTANCE,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: RxObserver<in CoroutineScope, in Continuation<UnitValue>, out Any?>
    ): Job {
        val newContext = CoroutineContexts.newCoroutineContext(scope, context)
        val coroutine: AbstractCoroutine<UnitValue> = if (start.isLazy()) {
            LazyStandaloneCoroutine(newContext, block)
        } else {
            StandaloneCoroutine(newContext, true)
        }
        coroutine.start(start, coroutine, block)
        return coroutine
    }

    /**
     * Walks the tree depth-first in pre-order without recursion, so a deep tree cannot overflow
     * the stack. Every element, root included, is tested by matcher against root. After a leaf,
     * the walk climbs to the nearest ancestor that has a next sibling, and tracks depth so it
     * never leaves root's subtree.
     */
    fun collectElements(matcher: ElementMatcher, root: DomElement): DomElements {
        val elements = DomElements()
        var node: DomNode? = root
        var depth = 0
        while (node != null) {
            if (node is DomElement) {
                if (matcher.matches(root, node)) {
                    elements.add(node)
                }
            }
            if (node.childNodeSize() > 0) {
                node = node.childNode(0)
                depth++
                continue
            }
            var current: DomNode = node
            while (current.nextSibling() == null && depth > 0) {
                current = current.parentNode
                depth--
            }
            // Climbing back to root means the subtree is finished, so root's own siblings are
            // never visited.
            if (current === root) {
                break
            }
            node = current.nextSibling()
        }
        return elements
    }

    fun <T> lazyOf(initializer: Callback0<T>): LazyValue<T> {
        return SynchronizedLazy(initializer)
    }

    /**
     * A node without a document gets the settings of a new empty document, so changes to the
     * returned settings reach no existing document.
     */
    fun outputSettingsOf(node: DomNode): DomDocument.OutputSettings {
        val document = node.ownerDocument()
        return (document ?: DomDocument("")).outputSettings
    }

    /**
     * configure runs once on the new config before it is returned, so the caller receives the
     * config already set up.
     */
    fun createConfig(first: Boolean = false, second: Boolean = false, configure: Callback1): FlagConfig {
        val config = FlagConfig(first, second)
        configure.call(config)
        return config
    }

    /**
     * The scalar stream also passes through the publisher assembly hook, like any other
     * PublisherStream.
     */
    fun <T, U> scalarFlatMap(value: T, mapper: ThrowingFunction<in T, out StreamPublisher<out U>>): PublisherStream<U> {
        return wrapPublisherStream(ScalarFlatMapStream<T, U>(value, mapper))
    }

    fun <T> wrapPublisherStream(source: PublisherStream<T>): PublisherStream<T> {
        val hook = onPublisherStreamAssembly
        return if (hook != null) applyHook(hook, source) as PublisherStream<T> else source
    }

    /**
     * Nothing happens when source and target are the same object. Each strategy may write to both
     * editors. Nothing is applied unless at least one migration reports a change; then the target
     * edits are applied before the source edits.
     */
    fun migratePreferences(source: SharedPreferences, target: SharedPreferences, migrations: List<PreferenceMigration>) {
        if (source === target) {
            return
        }
        val editor = source.edit()
        val targetEditor = target.edit()
        var changed = false
        for (migration in migrations) {
            for (key in migration.keys) {
                if (migration.strategy.migrate(source, editor, targetEditor, key)) {
                    changed = true
                }
            }
        }
        if (changed) {
            targetEditor.apply()
            editor.apply()
        }
    }

    fun removeIfPresent(preferences: SharedPreferences, key: String) {
        if (preferences.contains(key)) {
            PrefsHelper.remove(preferences, key)
        }
    }

    /**
     * Below API 23 the overload that takes a context is used; from API 23 the single-argument
     * overload is used.
     */
    fun setTextAppearance(view: TextView, resId: Int) {
        if (Build.VERSION.SDK_INT < 23) {
            view.setTextAppearance(view.context, resId)
        } else {
            view.setTextAppearance(resId)
        }
    }

    /**
     * Text that matches a key in LocalizedStrings.resourceIds is replaced by that resource. An
     * unmapped text, or a mapped id of 0, is shown as literal text.
     */
    fun setLocalizedText(view: TextView, text: String?) {
        val resId: Int = if (LocalizedStrings.resourceIds.containsKey(text)) {
            LocalizedStrings.resourceIds[text] as Int
        } else {
            0
        }
        if (resId != 0) {
            view.setText(resId)
        } else {
            view.text = text
        }
    }

    /**
     * wip counts the signals in progress. onNext runs only when this call moves wip from 0 to 1,
     * so it never overlaps another signal. If an error or completion arrived during onNext, wip is
     * still above 0 after the decrement, and this thread delivers the terminal event. A value that
     * arrives while wip is non-zero is dropped.
     */
    fun <T> serializedOnNext(subscriber: StreamSubscriber<in T>, value: T, wip: AtomicInteger, errors: AtomicThrowable) {
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            subscriber.onNext(value)
            if (wip.decrementAndGet() != 0) {
                val error = errors.terminate()
                if (error != null) {
                    subscriber.onError(error)
                } else {
                    subscriber.onComplete()
                }
            }
        }
    }

    /**
     * Records the error, and only the caller that raises wip from 0 delivers the terminal error.
     * If addThrowable rejects the error, it goes to onErrorHandler instead.
     */
    fun serializedOnError(subscriber: StreamSubscriber<*>, error: Throwable, wip: AtomicInteger, errors: AtomicThrowable) {
        if (errors.addThrowable(error)) {
            if (wip.getAndIncrement() == 0) {
                subscriber.onError(ExceptionHelper.terminate(errors))
            }
        } else {
            onErrorHandler(error)
        }
    }

    /**
     * Only the first terminal caller delivers. A recorded error wins over completion.
     */
    fun serializedOnComplete(subscriber: StreamSubscriber<*>, wip: AtomicInteger, errors: AtomicThrowable) {
        if (wip.getAndIncrement() == 0) {
            val error = errors.terminate()
            if (error != null) {
                subscriber.onError(error)
            } else {
                subscriber.onComplete()
            }
        }
    }

    /**
     * With no cause, a failure from close propagates. With a cause, the failure is attached to the
     * cause as suppressed, so the original error stays the primary one.
     */
    fun closeQuietly(closeable: Closeable?, cause: Throwable?) {
        if (closeable != null) {
            if (cause == null) {
                closeable.close()
            } else {
                try {
                    closeable.close()
                } catch (e: Throwable) {
                    SuppressHelper.INSTANCE.addSuppressed(cause, e)
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns a negative count. Neither stream is closed or
     * flushed.
     */
    @Throws(IOException::class)
    fun writeAll(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(1024)
        while (true) {
            val read = input.read(buffer, 0, buffer.size)
            if (read < 0) {
                return
            }
            output.write(buffer, 0, read)
        }
    }

    /**
     * The first call sets loadState to GOOD, records the callback and starts CacheLoadTask. If
     * TaskRunner does not start it, the state becomes ERROR and the callbacks are discarded. Later
     * calls only add to the pending set, which stays null after a failed start.
     * MainThreadUtils.initialize runs on every call.
     */
    fun initialize(callback: Runnable?) {
        MainThreadUtils.initialize()
        if (loadState == null) {
            loadState = UtmState.GOOD
            pendingCallbacks = HashSet()
            if (callback != null) {
                pendingCallbacks!!.add(callback)
            }
            if (!TaskRunner.execute(CacheLoadTask(null), arrayOfNulls<Void>(0))) {
                loadState = UtmState.ERROR
                pendingCallbacks = null
            }
        } else if (callback != null) {
            val callbacks = pendingCallbacks
            callbacks?.add(callback)
        }
    }

    /**
     * The format arguments also serve as the cause: if the last one is a Throwable, it is logged
     * with its stack trace. The tag goes through toCrPrefix first.
     */
    fun logError(tag: String, message: String, vararg args: Any?) {
        val formatted = formatIfArgs(message, *args)
        val error = lastThrowable(args)
        if (error != null) {
            Log.e(toCrPrefix(tag), formatted, error)
        } else {
            Log.e(toCrPrefix(tag), formatted)
        }
    }

    /**
     * Null becomes a NullPointerException. Errors outside the listed types are wrapped in
     * UndeliverableException, and the listed types pass as they are. With a handler, delivery ends
     * there unless the handler throws; then the handler's error is reported, and the exception
     * also goes to the current thread's uncaught-exception handler.
     */
    fun onErrorHandler(error: Throwable?) {
        val handler = errorHandler
        val exception: Throwable = if (error == null) {
            NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.")
        } else if (!(error is HandledStreamException || error is BackpressureException ||
                error is IllegalStateException || error is NullPointerException ||
                error is IllegalArgumentException || error is CompositeStreamException)) {
            UndeliverableException(error)
        } else {
            error
        }
        if (handler != null) {
            try {
                handler.accept(exception)
                return
            } catch (e: Throwable) {
                e.printStackTrace()
                val thread: Thread = Thread.currentThread()
                thread.uncaughtExceptionHandler.uncaughtException(thread, e)
            }
        }
        exception.printStackTrace()
        val thread: Thread = Thread.currentThread()
        thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
    }

    /**
     * A context without a Job never throws. An inactive job throws its cancellation exception.
     */
    fun ensureActive(context: CoroutineContext) {
        val job: Job? = context.get(Job.KEY)
        if (job != null && !job.isActive()) {
            throw (job as ChildJob).getCancellationException()
        }
    }

    /**
     * A CoroutineExceptionHandler in the context takes the exception. If that handler throws
     * something other than the same exception, a RuntimeException wrapping the handler's failure,
     * with the original added as suppressed, goes to GlobalExceptionHandler. Without a handler,
     * the exception goes straight to GlobalExceptionHandler.
     */
    fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        var error: Throwable = exception
        try {
            val handler: CoroutineExceptionHandler? = context.get(CoroutineExceptionHandler.Key)
            if (handler != null) {
                handler.handleException(context, error)
                return
            }
        } catch (e: Throwable) {
            if (error !== e) {
                val wrapped = RuntimeException("Exception while trying to handle coroutine exception", e)
                SuppressHelper.INSTANCE.addSuppressed(wrapped, error)
                error = wrapped
            }
            GlobalExceptionHandler.handle(context, error)
            return
        }
        GlobalExceptionHandler.handle(context, error)
    }

    /**
     * Uses the same iterative walk as collectElements. head is called on entering each node and
     * tail on leaving it, with depth counted from root as 0. A leaf's tail follows its head at
     * once, climbing calls tail on each finished ancestor, and root's tail is the last call.
     */
    fun traverse(visitor: NodeVisitor, root: DomNode) {
        var node: DomNode? = root
        var depth = 0
        while (node != null) {
            visitor.head(node, depth)
            if (node.childNodeSize() > 0) {
                node = node.childNode(0)
                depth++
                continue
            }
            var current: DomNode = node
            while (current.nextSibling() == null && depth > 0) {
                visitor.tail(current, depth)
                current = current.parentNode
                depth--
            }
            visitor.tail(current, depth)
            if (current === root) {
                break
            }
            node = current.nextSibling()
        }
    }

    fun logInfo(logger: HistoryLogger, tag: String = "ExtendedHistory", message: Callback0<*>) {
        logger.i(tag, message)
    }

    fun logErrorTo(logger: HistoryLogger, error: Throwable? = null, tag: String = "ExtendedHistory", message: Callback0<*>) {
        logger.e(error, tag, message)
    }

    fun checkArgument(condition: Boolean, message: String?) {
        if (!condition) {
            throw IllegalArgumentException(message)
        }
    }

    /**
     * Tests two fixed ranges of single chars. A supplementary character reaches here as surrogate
     * halves and never matches.
     */
    fun isHangulOrCjk(c: Char): Boolean {
        return '\uac00' <= c && c <= '\ud7a3' || '\u4e00' <= c && c <= '\u9fcc'
    }

    /**
     * The case-insensitive check compares upper-case forms first and then lower-case forms,
     * because some characters only match under one of the two mappings.
     */
    fun charEquals(first: Char, second: Char, ignoreCase: Boolean): Boolean {
        if (first == second) {
            return true
        }
        if (!ignoreCase) {
            return false
        }
        if (Character.toUpperCase(first) == Character.toUpperCase(second)) {
            return true
        }
        return Character.toLowerCase(first) == Character.toLowerCase(second)
    }

    /**
     * Returns false only when source is not a Callable, which leaves the normal subscription to
     * the caller. For a Callable source it handles everything: a null value completes, a failure
     * sends onError, and a mapped publisher that is itself a Callable becomes a single-value
     * subscription. Any other mapped publisher is subscribed to directly. Fatal errors are
     * rethrown by throwFatal first.
     */
    fun <T, R> tryScalarXMapSubscribe(
        source: StreamPublisher<T>,
        subscriber: StreamSubscriber<in R>,
        mapper: ThrowingFunction<in T, out StreamPublisher<out R>>
    ): Boolean {
        if (source is Callable<*>) {
            val value: Any?
            try {
                value = (source as Callable<*>).call()
            } catch (e: Throwable) {
                throwFatal(e)
                // Each terminal path sends onSubscribe with an empty subscription before onError
                // or onComplete, so the subscriber always receives onSubscribe first.
                subscriber.onSubscribe(EmptySubscription.INSTANCE)
                subscriber.onError(e)
                return true
            }
            if (value == null) {
                subscriber.onSubscribe(EmptySubscription.INSTANCE)
                subscriber.onComplete()
                return true
            }
            val publisher: StreamPublisher<out R>
            try {
                val mapped = mapper.apply(value as T)
                ObjectHelper.requireNonNull(mapped, "The mapper returned a null Publisher")
                publisher = mapped
            } catch (e: Throwable) {
                throwFatal(e)
                subscriber.onSubscribe(EmptySubscription.INSTANCE)
                subscriber.onError(e)
                return true
            }
            if (publisher is Callable<*>) {
                val result: Any?
                try {
                    result = (publisher as Callable<*>).call()
                } catch (e: Throwable) {
                    throwFatal(e)
                    subscriber.onSubscribe(EmptySubscription.INSTANCE)
                    subscriber.onError(e)
                    return true
                }
                if (result == null) {
                    subscriber.onSubscribe(EmptySubscription.INSTANCE)
                    subscriber.onComplete()
                    return true
                }
                subscriber.onSubscribe(ScalarSubscription(subscriber, result))
            } else {
                publisher.subscribe(subscriber)
            }
            return true
        }
        return false
    }

    fun startsWithSequence(text: CharSequence, prefix: CharSequence): Boolean {
        val length = prefix.length
        if (text.length < length) {
            return false
        }
        for (i in 0 until length) {
            if (text[i] != prefix[i]) {
                return false
            }
        }
        return true
    }

    fun regionEquals(text: String, offset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean {
        return if (!ignoreCase) {
            text.regionMatches(offset, other, otherOffset, length)
        } else {
            text.regionMatches(offset, other, otherOffset, length, ignoreCase)
        }
    }

    fun hasPrefix(text: String, prefix: String, ignoreCase: Boolean = false): Boolean {
        return if (!ignoreCase) text.startsWith(prefix) else regionEquals(text, 0, prefix, 0, prefix.length, ignoreCase)
    }

    /**
     * Returns true only when the set succeeds. Unlike readField, an IllegalArgumentException from
     * field.set, such as a wrong value type or receiver, is not caught and propagates.
     */
    fun writeField(strict: Boolean, target: Any?, name: String, value: Any?): Boolean {
        if (target == null) {
            return false
        }
        val field = findField(target, name)
        if (field != null) {
            field.isAccessible = true
            return try {
                field.set(target, value)
                true
            } catch (e: IllegalAccessException) {
                false
            } catch (e: ExceptionInInitializerError) {
                false
            }
        }
        return false
    }

    /**
     * For an asset stream with a positive available() count, the code takes that count as the full
     * length and does a single read. Any other stream is copied through writeAll, using
     * available() as the starting buffer size.
     */
    @Throws(IOException::class)
    fun readAllBytes(stream: InputStream): ByteArray {
        val available: Int = stream.available()
        if (available > 0 && stream is AssetManager.AssetInputStream) {
            val bytes = ByteArray(available)
            stream.read(bytes)
            return bytes
        }
        val output = ByteArrayOutputStream(available)
        writeAll(stream, output)
        return output.toByteArray()
    }

    /**
     * Copies endIndex - startIndex elements. System.arraycopy checks the bounds and throws on
     * out-of-range indices.
     */
    fun <T> copyArray(
        source: Array<T>,
        destination: Array<T>,
        destinationOffset: Int = 0,
        startIndex: Int = 0,
        endIndex: Int = source.size
    ): Array<T> {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex)
        return destination
    }

    fun clampLong(value: Long, max: Long): Long {
        return if (value > max) max else value
    }

    /**
     * Works like addSaturated, but Long.MIN_VALUE is also left untouched and returned as it is.
     * Otherwise it returns the count from before the add.
     */
    fun addCancellable(requested: AtomicLong, n: Long): Long {
        while (true) {
            val current = requested.get()
            if (current == java.lang.Long.MIN_VALUE) {
                return java.lang.Long.MIN_VALUE
            }
            if (current == java.lang.Long.MAX_VALUE) {
                return java.lang.Long.MAX_VALUE
            }
            if (requested.compareAndSet(current, saturatedAdd(current, n))) {
                return current
            }
        }
    }

    /**
     * A node without a document, or a document without a parser, gets a new HTML parser.
     */
    fun parserOf(node: DomNode): HtmlParser {
        val document = node.ownerDocument()
        if (document != null) {
            val parser = document.parser
            if (parser != null) {
                return parser
            }
        }
        return HtmlParser(HtmlTreeBuilder())
    }

    /**
     * Fills exactly length lowercase hex digits from the low end, and throws if bits remain:
     * toPaddedHex(255, 4) gives "00ff", while toPaddedHex(256, 2) throws. Because ushr shifts in
     * zeros, -1 needs eight digits.
     */
    fun toPaddedHex(value: Int, length: Int): CharSequence {
        if (length <= 0) {
            return ""
        }
        var remaining = value
        val builder = StringBuilder(length)
        for (i in 0 until length) {
            builder.insert(0, Character.forDigit(remaining and 0xf, 16))
            remaining = remaining ushr 4
        }
        if (remaining != 0) {
            throw IllegalArgumentException("length ($length) too short")
        }
        return builder
    }

    /**
     * An empty string gives null. Any other string is Base64-decoded and read back with Java
     * object deserialization.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    fun deserialize(encoded: String): Any? {
        if (encoded.length == 0) {
            return null
        }
        val bytes = Base64.decode(encoded.toByteArray(), 0)
        val stream = ObjectInputStream(ByteArrayInputStream(bytes))
        val result = stream.readObject()
        stream.close()
        return result
    }

    fun <T> invokeStaticMethodQuiet(className: String?, methodName: String?, types: Array<Class<*>?>?, vararg args: Any?): T? {
        return callStatic(false, className, methodName, types, *args)
    }

    fun <T, R> applyHook(function: ThrowingFunction<in T, out R>, value: T): R {
        try {
            return function.apply(value)
        } catch (e: Throwable) {
            throw ExceptionHelper.wrapOrThrow(e)
        }
    }

    /**
     * A null runnable throws before the hook is checked. With no hook, the runnable is returned
     * unchanged.
     */
    fun onSchedule(runnable: Runnable?): Runnable? {
        ObjectHelper.requireNonNull(runnable, "run is null")
        val handler = onScheduleHandler ?: return runnable
        return applyHook(handler, runnable)
    }

    /**
     * Declared to return RuntimeException so callers can write throw propagate(e), but it always
     * throws itself.
     */
    fun propagate(error: Throwable): RuntimeException {
        throw ExceptionHelper.wrapOrThrow(error)
    }

    /**
     * Divides by 1000 while the quotient stays above 1, cutting to one decimal at each step. 1500
     * gives 1.5 and "1.5k". 25000 gives 25.0, shown without decimals as "25k". Exactly 1000 is not
     * above 1, so it stays "1000". Zero and negative counts come back as plain numbers.
     */
    fun abbreviateCount(count: Int): String {
        if (count <= 0) {
            return count.toString()
        }
        var value = count.toFloat()
        var exponent = 0
        while (true) {
            val scaled = value / 1000.0f
            if (!(scaled > 1.0f)) {
                break
            }
            value = (scaled * 10.0f).toInt() / 10.0f
            exponent++
        }
        val text: String = if (value < 10.0f) {
            value.toString()
        } else {
            value.toInt().toString()
        }
        return when (exponent) {
            0 -> count.toString()
            1 -> text + "k"
            2 -> text + "m"
            3 -> text + "b"
            else -> "e"
        }
    }

    /**
     * A DispatchedContinuation uses its own toString. Other continuations get toString plus the
     * identity hash, or the class name plus the identity hash when toString throws.
     */
    fun toDebugString(continuation: Continuation<*>): String {
        if (continuation is DispatchedContinuation) {
            return continuation.toString()
        }
        val text: Any = try {
            continuation.toString() + "@" + identityHex(continuation)
        } catch (e: Throwable) {
            Outcome.Failure(e)
        }
        return (if (Outcome.exceptionOrNull(text) != null) continuation.javaClass.name + "@" + identityHex(continuation) else text) as String
    }

    /**
     * A charset error returns an empty string. Any other failure closes the stream and rethrows.
     * The stream is closed on every path, including after readFully has already closed its reader.
     */
    @Throws(IOException::class)
    fun readUtf8(stream: InputStream?): String {
        val text: String
        try {
            text = readFully(stream!!, Charset.forName("UTF-8"))
        } catch (e: IllegalCharsetNameException) {
            if (stream == null) {
                return ""
            }
            try {
                stream.close()
            } catch (e2: IOException) {
            }
            return ""
        } catch (e: UnsupportedEncodingException) {
            if (stream == null) {
                return ""
            }
            try {
                stream.close()
            } catch (e2: IOException) {
            }
            return ""
        } catch (e: Throwable) {
            if (stream != null) {
                try {
                    stream.close()
                } catch (e2: IOException) {
                }
            }
            throw e
        }
        if (stream != null) {
            try {
                stream.close()
            } catch (e: IOException) {
            }
        }
        return text
    }

    fun identityHex(value: Any): String {
        return Integer.toHexString(System.identityHashCode(value))
    }

    /**
     * A count of zero or less gives an empty string, and count 1 or empty text returns text
     * itself. A single-character text fills a char array directly: repeatString("-", 3) gives
     * "---".
     */
    fun repeatString(text: String, count: Int): String {
        if (count <= 0) {
            return ""
        }
        val length: Int = text.length
        if (count == 1 || length == 0) {
            return text
        }
        val total: Int = length * count
        if (length != 1) {
            val builder = StringBuilder(total)
            for (i in 0 until count) {
                builder.append(text)
            }
            return builder.toString()
        }
        val c = text[0]
        val chars = CharArray(total)
        for (i in 0 until count) {
            chars[i] = c
        }
        return String(chars)
    }

    /**
     * Null or empty text gives fallback, and a null fallback gives an empty string.
     */
    fun emptyOr(text: String?, fallback: String?): String {
        return if (!TextUtils.isEmpty(text)) {
            text!!
        } else {
            fallback ?: ""
        }
    }

    /**
     * Searches declared fields, private ones included, from the class up to but not including
     * Object. A Class target searches that class itself. A field that is not found is logged and
     * gives null.
     */
    fun findField(target: Any, name: String): Field? {
        val clazz: Class<*> = if (target is Class<*>) target else target.javaClass
        var current: Class<*> = clazz
        while (current != Any::class.java) {
            try {
                return current.getDeclaredField(name)
            } catch (e: NoSuchFieldException) {
                current = current.superclass
            } catch (e: SecurityException) {
                current = current.superclass
            }
        }
        Log.e("ReflectUtils", "getFieldEx: " + clazz.name + "." + name + " not found")
        return null
    }

    /**
     * Without initSchedulerHandler the Callable is called directly; with it, the handler builds
     * the scheduler. In both cases a null scheduler is a NullPointerException, and throwables from
     * call go through propagate.
     */
    fun newEventLoop(callable: Callable<Scheduler>?): Scheduler {
        if (callable == null) {
            throw NullPointerException("scheduler == null")
        }
        val handler = initSchedulerHandler
        if (handler == null) {
            try {
                return callable.call() ?: throw NullPointerException("Scheduler Callable returned null")
            } catch (e: Throwable) {
                throw propagate(e)
            }
        }
        val scheduler: Scheduler? = applyFunction(handler, callable)
        if (scheduler == null) {
            throw NullPointerException("Scheduler Callable returned null")
        }
        return scheduler
    }

    fun emptyDisposable(): Disposable {
        val action = Functions.emptyAction
        ObjectHelper.requireNonNull(action, "run is null")
        return RunnableDisposable(action)
    }

    fun uppercaseOrEmpty(view: TextView, text: String?) {
        view.text = text?.uppercase(Locale.getDefault()) ?: ""
    }

    /**
     * Creates the continuation, intercepts it and resumes it with Unit in cancellable mode. A
     * failure during creation or dispatch is delivered to completion as a Failure, not thrown to
     * the caller.
     */
    fun <R, T> startCoroutineCancellable(
        block: RxObserver<in R, in Continuation<in T>, out Any?>,
        receiver: R,
        completion: Continuation<in T>
    ) {
        try {
            DispatchHelper.resumeCancellable(
                intercepted(createCoroutineUnintercepted(block, receiver, completion)),
                UnitValue.INSTANCE
            )
        } catch (e: Throwable) {
            completion.resumeWith(Outcome.Failure(e))
        }
    }

    fun logDebug(tag: String, message: String, vararg args: Any?) {
        formatIfArgs(message, *args)
        if (lastThrowable(args) != null) {
            toCrPrefix(tag)
        } else {
            toCrPrefix(tag)
        }
    }

    fun isJavaIdentifierPart(c: Char): Boolean {
        return java.lang.Character.isJavaIdentifierPart(c)
    }

    fun setFieldValue(target: Any?, name: String, value: Any?): Boolean {
        return writeField(false, target, name, value)
    }

    /**
     * Also reports ready when loading has failed, so an ERROR state counts as ready even though no
     * cache exists.
     */
    fun isSchedulerReady(enabled: Boolean): Boolean {
        MainThreadUtils.initialize()
        return loadState == UtmState.ERROR || (if (enabled) enabledCache else disabledCache) != null
    }

    /**
     * The snap threshold switches on isTabletLayout from AppServices. The other mapped dimensions
     * switch on DeviceUtils.isTablet. Unmapped ids are returned unchanged.
     */
    fun getTabletDimen(resId: Int): Int {
        val defaultThreshold = R.dimen.action_bar_snap_threshold
        if (resId == R.dimen.action_bar_snap_threshold) {
            return if (AppServices.getInstance().isTabletLayout()) R.dimen.action_bar_snap_threshold_tablet else defaultThreshold
        }
        if (!DeviceUtils.isTablet()) {
            return resId
        }
        if (resId == R.dimen.flat_dialog_horizontal_min_pad) {
            return R.dimen.flat_dialog_horizontal_min_pad_tablet
        }
        if (resId == R.dimen.flat_dialog_vertical_min_pad_landscape) {
            return R.dimen.flat_dialog_vertical_min_pad_landscape_tablet
        }
        return if (resId == R.dimen.flat_dialog_vertical_min_pad_portrait) {
            R.dimen.flat_dialog_vertical_min_pad_portrait_tablet
        } else {
            resId
        }
    }

    /**
     * Null text also makes Integer.parseInt throw NumberFormatException, so null gives default
     * too.
     */
    fun parseIntOrDefault(text: String?, default: Int): Int {
        return try {
            Integer.parseInt(text)
        } catch (e: NumberFormatException) {
            default
        }
    }

    /**
     * Returns the new request count. Long.MAX_VALUE is never decremented. Producing more than was
     * requested reports IllegalStateException to onErrorHandler and stores 0: with 3 requested and
     * 5 produced, -2 is reported and 0 is stored.
     */
    fun subtractProduced(requested: AtomicLong, n: Long): Long {
        while (true) {
            val current = requested.get()
            if (current == java.lang.Long.MAX_VALUE) {
                return java.lang.Long.MAX_VALUE
            }
            var update = current - n
            if (update < 0L) {
                onErrorHandler(IllegalStateException("More produced than requested: $update"))
                update = 0L
            }
            if (requested.compareAndSet(current, update)) {
                return update
            }
        }
    }

    fun nullToEmpty(text: String?): String {
        return text ?: ""
    }

    fun requireNonNull(value: Any?) {
        if (value == null) {
            throw IllegalArgumentException("Object must not be null")
        }
    }

    fun requireNonEmpty(text: String?, message: String?) {
        if (text == null || text.length == 0) {
            throw IllegalArgumentException(message)
        }
    }

    /**
     * Rethrows VirtualMachineError, ThreadDeath and LinkageError. Every other throwable returns
     * normally, so the caller can route it to onError.
     */
    fun throwFatal(error: Throwable) {
        if (error is VirtualMachineError) {
            throw error
        }
        if (error is ThreadDeath) {
            throw error
        }
        if (error is LinkageError) {
            throw error
        }
    }

    fun requireFalse(condition: Boolean) {
        if (condition) {
            throw IllegalArgumentException("Must be false")
        }
    }

    /**
     * Works like formatBytes but with base 1000 and no decimals, in the default locale. 1500 gives
     * "2K". 999999 gives exponent 1 and 999.999, which rounds to "1000K".
     */
    fun compactCount(count: Int): String {
        if (count < 1000) {
            return Integer.toString(count)
        }
        val value = count.toDouble()
        val base = 1000.0
        val exponent = (Math.log(value) / Math.log(base)).toInt()
        val pow = Math.pow(base, exponent.toDouble())
        return String.format(
            Locale.getDefault(),
            "%.0f%c",
            value / pow,
            "KMGTPE"[exponent - 1]
        )
    }

    fun md5Of(text: String?): String? {
        return hexDigest(text, "MD5", false)
    }

    /**
     * Collections.singleton gives an immutable set holding the single value.
     */
    fun <T> identitySet(value: T): Set<T> {
        return Collections.singleton(value)
    }

    fun requireTrue(condition: Boolean) {
        if (!condition) {
            throw IllegalArgumentException("Must be true")
        }
    }

    /**
     * The wide container maps to its tablet version on tablets, and otherwise to the plain
     * container rather than to itself. The other listed layouts map to tablet versions only on
     * tablets.
     */
    fun getTabletLayout(resId: Int): Int {
        val defaultContainer = R.layout.dialog_fragment_container
        if (resId == R.layout.dialog_fragment_container_wide) {
            return if (DeviceUtils.isTablet()) R.layout.dialog_fragment_container_wide_tablet else defaultContainer
        }
        if (!DeviceUtils.isTablet()) {
            return resId
        }
        if (resId == R.layout.dialog_fragment_container) {
            return R.layout.dialog_fragment_container_tablet
        }
        if (resId == R.layout.input_dialog_fragment_container) {
            return R.layout.input_dialog_fragment_container_tablet
        }
        if (resId == R.layout.folder_browser) {
            return R.layout.folder_browser_tablet
        }
        if (resId == R.layout.input_folder_browser) {
            return R.layout.input_folder_browser_tablet
        }
        return if (resId == R.layout.media_downloads_fragment_container) {
            R.layout.media_downloads_fragment_container_tablet
        } else {
            resId
        }
    }

    fun sha256Of(text: String?): String? {
        return hexDigest(text, "SHA-256", false)
    }

    fun rethrowIfFailure(value: Any?) {
        if (value is Outcome.Failure) {
            throw value.exception
        }
    }

    /**
     * A success passes through unchanged. A failure becomes a FailedState that holds the failure's
     * exception.
     */
    fun toState(result: Any?): Any? {
        if (Outcome.isSuccess(result)) {
            rethrowIfFailure(result)
            return result
        }
        val error = Outcome.exceptionOrNull(result)!!
        return FailedState(error)
    }

    fun isModeOne(mode: Int): Boolean {
        return mode == 1
    }

    /**
     * Compares names exactly, so a lower-case "post" does not match.
     */
    fun isPostLikeMethod(method: String): Boolean {
        return method == "POST" || method == "PATCH" || method == "PUT" || method == "DELETE" || method == "MOVE"
    }

    /**
     * Gives the smallest power of two that is at least value, for value of 1 or more. For 5: 4 has
     * 29 leading zeros, and 1 shl 3 gives 8. For 8 the result is 8, and for 1 it is 1.
     */
    fun nextPowerOfTwo(value: Int): Int {
        return 1 shl (32 - Integer.numberOfLeadingZeros(value - 1))
    }

    /**
     * Text for which md5Of gives null, such as empty text, falls back to the decimal String
     * hashCode, which is "0" for "".
     */
    fun hashOrFallback(text: String): String {
        val hash = md5Of(text)
        return hash ?: text.hashCode().toString()
    }

    /**
     * Uses the default locale, so the digits may not be ASCII.
     */
    fun formatInt(value: Int): String {
        return String.format("%d", Integer.valueOf(value))
    }

    fun toLowerEnglish(text: String?): String {
        return text?.lowercase(Locale.ENGLISH) ?: ""
    }

    /**
     * Lower-cases with English rules and then trims; null gives an empty string.
     */
    fun normalizeKey(key: String?): String {
        return toLowerEnglish(key).trim()
    }

    /**
     * Names that already start with cr_ are kept as they are. A leading "cr." is replaced, so
     * "cr.net" gives "cr_net", and "net" also gives "cr_net".
     */
    fun toCrPrefix(name: String): String {
        if (name.startsWith("cr_")) {
            return name
        }
        val start: Int = if (name.startsWith("cr.")) 3 else 0
        return "cr_" + name.substring(start, name.length)
    }

    fun requireNonEmptyString(s: String?) {
        if (s == null || s.length == 0) {
            throw IllegalArgumentException("String must not be empty")
        }
    }

    fun emptyToNull(text: String?): String? {
        return if (TextUtils.isEmpty(text)) null else text
    }

    /**
     * Treats every method other than GET and HEAD as having a body, with an exact, case-sensitive
     * comparison.
     */
    fun isBodyMethod(method: String): Boolean {
        return method != "GET" && method != "HEAD"
    }

    /**
     * Removes at most two leading dashes: "--x" gives "x", "-x" gives "x", and "---x" gives "-x".
     */
    fun stripDashes(text: String?): String? {
        if (text == null) {
            return null
        }
        if (text.startsWith("--")) {
            return text.substring(2, text.length)
        }
        return if (text.startsWith("-")) text.substring(1, text.length) else text
    }
}
