/*
 * Turns one service-method invocation into a result. invoke wraps the request factory, the call
 * arguments, the call factory and the response converter in a fresh RequestTask, then passes it to
 * the subclass's adapt. CallAdapted returns whatever its call adapter makes of the task. The two
 * suspend variants adapt the task, take the coroutine continuation from the last argument and
 * build a cancellable continuation around it. They register a cancellation handler and a
 * completion listener on the adapted task and return the continuation's getResult value.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class HttpServiceMethod<ResponseT, ReturnT> extends ServiceMethod<ReturnT> {
    /**
     * These three fields are set once and are shared by every invocation of this method.
     */
    public final RequestFactory requestFactory;
    public final Copyable.Marker callFactory;
    public final Converter<ResponseBody, ResponseT> responseConverter;

    public static final class CallAdapted<ResponseT, ReturnT> extends HttpServiceMethod<ResponseT, ReturnT> {
        public final CallAdapter<ResponseT, ReturnT> callAdapter;

        public CallAdapted(RequestFactory requestFactory, Copyable.Marker callFactory, Converter<ResponseBody, ResponseT> responseConverter, CallAdapter<ResponseT, ReturnT> callAdapter) {
            super(requestFactory, callFactory, responseConverter);
            this.callAdapter = callAdapter;
        }

        @Override
        public ReturnT adapt(Task<ResponseT> call, Object[] args) {
            return this.callAdapter.adapt(call);
        }
    }

    public static final class SuspendForBody<ResponseT> extends HttpServiceMethod<ResponseT, Object> {
        public final CallAdapter<ResponseT, Task<ResponseT>> callAdapter;
        /**
         * Selects the nullable cancellation handler and callback instead of the plain ones. This
         * is the only difference between the two branches.
         */
        public final boolean isNullable;

        public SuspendForBody(RequestFactory requestFactory, Copyable.Marker callFactory, Converter<ResponseBody, ResponseT> responseConverter, CallAdapter<ResponseT, Task<ResponseT>> callAdapter, boolean isNullable) {
            super(requestFactory, callFactory, responseConverter);
            this.callAdapter = callAdapter;
            this.isNullable = isNullable;
        }

        @Override
        public Object adapt(Task<ResponseT> call, Object[] args) {
            Task adapted = this.callAdapter.adapt(call);
            // The last argument of a suspend call is its continuation
            Continuation continuation = (Continuation) args[args.length - 1];
            try {
                Object result;
                if (this.isNullable) {
                    CancellableContinuation cancellable = new CancellableContinuation<>(Coroutines.intercepted(continuation), 1);
                    // The handler is registered before the listener, so a cancellation that
                    // arrives while the listener is attached still reaches the adapted task.
                    cancellable.onCancellation(new NullableBodyCancellation(adapted));
                    adapted.addListener(new NullableBodyCallback(cancellable));
                    result = cancellable.getResult();
                } else {
                    CancellableContinuation cancellable = new CancellableContinuation<>(Coroutines.intercepted(continuation), 1);
                    cancellable.onCancellation(new BodyCancellation(adapted));
                    adapted.addListener(new BodyCallback(cancellable));
                    result = cancellable.getResult();
                }
                return result;
            } catch (Exception exception) {
                // A failure while wiring the continuation goes to suspendAndThrow together with
                // the caller's continuation and is not thrown directly from adapt.
                return Coroutines.suspendAndThrow(exception, continuation);
            }
        }
    }

    public static final class SuspendForResponse<ResponseT> extends HttpServiceMethod<ResponseT, Object> {
        public final CallAdapter<ResponseT, Task<ResponseT>> callAdapter;

        public SuspendForResponse(RequestFactory requestFactory, Copyable.Marker callFactory, Converter<ResponseBody, ResponseT> responseConverter, CallAdapter<ResponseT, Task<ResponseT>> callAdapter) {
            super(requestFactory, callFactory, responseConverter);
            this.callAdapter = callAdapter;
        }

        @Override
        public Object adapt(Task<ResponseT> call, Object[] args) {
            Task adapted = this.callAdapter.adapt(call);
            // The last argument of a suspend call is its continuation
            Continuation continuation = (Continuation) args[args.length - 1];
            try {
                // Same wiring as the non-nullable body path, but with response handlers in place
                // of body handlers.
                CancellableContinuation cancellable = new CancellableContinuation<>(Coroutines.intercepted(continuation), 1);
                cancellable.onCancellation(new ResponseCancellation(adapted));
                adapted.addListener(new ResponseCallback(cancellable));
                Object result = cancellable.getResult();
                return result;
            } catch (Exception exception) {
                return Coroutines.suspendAndThrow(exception, continuation);
            }
        }
    }

    public abstract ReturnT adapt(Task<ResponseT> task, Object[] args);

    public HttpServiceMethod(RequestFactory requestFactory, Copyable.Marker callFactory, Converter<ResponseBody, ResponseT> responseConverter) {
        this.requestFactory = requestFactory;
        this.callFactory = callFactory;
        this.responseConverter = responseConverter;
    }

    @Override
    public final ReturnT invoke(Object[] args) {
        // Each call builds its own RequestTask, so tasks are never shared between invocations.
        return adapt(new RequestTask(this.requestFactory, args, this.callFactory, this.responseConverter), args);
    }
}
