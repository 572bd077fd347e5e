/*
 * Resumes Kotlin coroutine continuations according to an integer mode. A continuation is either
 * handed to its dispatcher, queued on the thread's unconfined event loop, or run at once on the
 * current thread. dispatch chooses between dispatching and a direct resume, and resume reads the
 * task's stored state and sends success or failure to the matching helper for that mode. Before
 * work runs inline, the event loop's use count is raised; it is lowered on every exit. The
 * unconfined queue is then drained so that resumes queued in the meantime also run. Exceptions
 * thrown while running inline go to the task's handleFatalException.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.JobSupport;

public final class DispatchUtils {
   public static final Symbol UNDEFINED = new Symbol("UNDEFINED");

   public static final Symbol getUndefined() {
      return UNDEFINED;
   }

   public static final <T> void dispatch(DispatchedTask<? super T> task, int mode) {
      Continuation delegate = task.getDelegate();
      boolean dispatchable;
      // Dispatching applies only when the mode is 0 or 1, the delegate is a
      // DispatchedContinuation, and the mode's cancellable flag matches that of the task's own
      // resumeMode. In every other case the task is resumed directly in the given mode.
      if((mode == 0 || mode == 1) && delegate instanceof DispatchedContinuation && CoroutineUtils.isCancellableMode(mode) == CoroutineUtils.isCancellableMode(task.resumeMode)) {
         dispatchable = true;
      } else {
         dispatchable = false;
      }

      if(dispatchable) {
         CoroutineDispatcher dispatcher = ((DispatchedContinuation)delegate).dispatcher;
         CoroutineContext context = delegate.getContext();
         // If the dispatcher reports that this context needs dispatching, the task is handed off
         // and this thread does nothing more with it.
         if(dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, task);
            return;
         }

         EventLoop eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop();
         // An active unconfined loop means this thread is already running unconfined work, so the
         // task is queued there rather than resumed inside the running loop.
         if(eventLoop.isUnconfinedLoopActive()) {
            eventLoop.dispatchUnconfined(task);
            return;
         }

         // Raised before running inline and lowered on every exit path, including the one where
         // handleFatalException itself throws.
         eventLoop.incrementUseCount(true);

         try {
            // Runs inline with mode 3, which resumes the inner continuation under the delegate's
            // thread context.
            resume(task, task.getDelegate(), 3);

            // Drain the unconfined queue on this thread.
            do {
               ;
            } while(eventLoop.processUnconfinedEvent());
         } catch (Throwable e) {
            try {
               task.handleFatalException(e, null);
            } catch (Throwable fatal) {
               eventLoop.decrementUseCount(true);
               throw fatal;
            }
         }

         eventLoop.decrementUseCount(true);
         return;
      } else {
         resume(task, delegate, mode);
      }
   }

   public static final <T> void resume(DispatchedTask<? super T> task, Continuation<? super T> delegate, int mode) {
      // A CompletedExceptionally state means failure. Any other state is turned into the value by
      // getSuccessfulResult.
      Object state = task.takeState();
      Throwable cause;
      if(state instanceof CompletedExceptionally) {
         cause = ((CompletedExceptionally)state).cause;
      } else {
         cause = null;
      }

      if(cause != null) {
         Throwable error = cause;
         // Stack trace recovery is skipped when the delegate is itself a DispatchedTask.
         if(!(delegate instanceof DispatchedTask)) {
            Throwable recovered = ContinuationImplLookup.recoverStackTrace(cause, delegate);
            error = recovered;
         }

         // Each mode has its own failure path. Mode 0 resumes the delegate directly, 1 goes
         // through the cancellation check, 2 bypasses the dispatcher, 3 resumes the inner
         // continuation under its thread context and 4 does nothing. Any other value, for example
         // 7, throws IllegalStateException with a message naming the mode.
         if(mode == 0) {
            Result.Companion companion = Result.Companion;
            delegate.resumeWith(new Result.Failure(error));
            return;
         }

         if(mode == 1) {
            resumeCancellableWithException(delegate, error);
            return;
         }

         if(mode == 2) {
            resumeDirectWithException(delegate, error);
            return;
         }

         if(mode != 3) {
            if(mode != 4) {
               throw new IllegalStateException(BuilderUtil.concatStrInt("Invalid mode ", mode).toString());
            }
         } else {
            DispatchedContinuation dispatched = (DispatchedContinuation)delegate;
            CoroutineContext context = dispatched.getContext();
            // The thread context is switched for the resume and restored in finally, even if the
            // continuation throws.
            Object oldValue = ThreadContextAccessor.updateThreadContext(context, dispatched.countOrElement);

            try {
               Continuation continuation = dispatched.continuation;
               Result.Companion companion = Result.Companion;
               Throwable recovered = ContinuationImplLookup.recoverStackTrace(error, continuation);
               continuation.resumeWith(new Result.Failure(recovered));
            } finally {
               ThreadContextAccessor.restoreThreadContext(context, oldValue);
            }

            return;
         }

         return;
      } else {
         // This branch mirrors the failure branch mode for mode, passing the value instead of a
         // Failure and doing no stack trace recovery.
         Object value = task.getSuccessfulResult(state);
         if(mode == 0) {
            Result.Companion companion = Result.Companion;
            delegate.resumeWith(value);
            return;
         }

         if(mode == 1) {
            resumeCancellable(delegate, value);
            return;
         }

         if(mode == 2) {
            resumeDirect(delegate, value);
            return;
         }

         if(mode != 3) {
            if(mode != 4) {
               throw new IllegalStateException(BuilderUtil.concatStrInt("Invalid mode ", mode).toString());
            }
         } else {
            DispatchedContinuation dispatched = (DispatchedContinuation)delegate;
            CoroutineContext context = dispatched.getContext();
            Object oldValue = ThreadContextAccessor.updateThreadContext(context, dispatched.countOrElement);

            try {
               Continuation continuation = dispatched.continuation;
               Result.Companion companion = Result.Companion;
               continuation.resumeWith(value);
            } finally {
               ThreadContextAccessor.restoreThreadContext(context, oldValue);
            }

            return;
         }
      }

   }

   /**
    * Resumes with a value in mode 1. It dispatches if the dispatcher needs to, queues on an active
    * unconfined loop, or otherwise runs the continuation now on this thread after checking that
    * its job is still active.
    */
   public static final <T> void resumeCancellable(Continuation<? super T> delegate, T value) {
      if(delegate instanceof DispatchedContinuation) {
         DispatchedContinuation dispatched = (DispatchedContinuation)delegate;
         if(dispatched.dispatcher.isDispatchNeeded(dispatched.getContext())) {
            // The value and mode are stored on the continuation, which is itself the task being
            // dispatched, so they travel with it.
            dispatched.state = value;
            dispatched.resumeMode = 1;
            dispatched.dispatcher.dispatch(dispatched.getContext(), dispatched);
            return;
         }

         EventLoop eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop();
         if(eventLoop.isUnconfinedLoopActive()) {
            dispatched.state = value;
            dispatched.resumeMode = 1;
            eventLoop.dispatchUnconfined((DispatchedTask)dispatched);
            return;
         }

         eventLoop.incrementUseCount(true);

         label64: {
            Throwable error;
            label56: {
               boolean cancelled;
               label55: {
                  try {
                     // A cancelled job resumes with its cancellation exception instead of the value.
                     Job job = dispatched.getContext().get(Job.KEY);
                     if(job != null && !job.isActive()) {
                        CancellationException cancellation = ((JobSupport)job).getCancellationException();
                        Result.Companion companion = Result.Companion;
                        dispatched.resumeWith(new Result.Failure(cancellation));
                        cancelled = true;
                        break label55;
                     }
                  } catch (Throwable e) {
                     error = e;
                     break label56;
                  }

                  cancelled = false;
               }

               try {
                  // When the job was found cancelled, the value is dropped, but the queue below is
                  // still drained.
                  if(!cancelled) {
                     CoroutineContext context = dispatched.getContext();
                     Object oldValue = ThreadContextAccessor.updateThreadContext(context, dispatched.countOrElement);

                     try {
                        Continuation continuation = dispatched.continuation;
                        Result.Companion companion = Result.Companion;
                        continuation.resumeWith(value);
                     } finally {
                        ThreadContextAccessor.restoreThreadContext(context, oldValue);
                     }
                  }

                  // Drains unconfined work queued during the resume before the use count is
                  // lowered.
                  do {
                     ;
                  } while(eventLoop.processUnconfinedEvent());
                  break label64;
               } catch (Throwable e) {
                  error = e;
               }
            }

            // Errors from the job check or from the resume land here. The use count is lowered
            // even if this handler throws.
            try {
               dispatched.handleFatalException(error, null);
            } catch (Throwable fatal) {
               eventLoop.decrementUseCount(true);
               throw fatal;
            }
         }

         eventLoop.decrementUseCount(true);
      } else {
         Result.Companion companion = Result.Companion;
         delegate.resumeWith(value);
      }
   }

   /**
    * Makes the same three-way choice as resumeCancellable, but with a failure. The exception is
    * wrapped as CompletedExceptionally for the deferred paths. When it runs inline, its stack
    * trace is recovered against the inner continuation.
    */
   public static final <T> void resumeCancellableWithException(Continuation<? super T> delegate, Throwable exception) {
      if(delegate instanceof DispatchedContinuation) {
         DispatchedContinuation dispatched = (DispatchedContinuation)delegate;
         CoroutineContext context = dispatched.continuation.getContext();
         CompletedExceptionally failure = new CompletedExceptionally(exception, false);
         if(dispatched.dispatcher.isDispatchNeeded(context)) {
            dispatched.state = new CompletedExceptionally(exception, false);
            dispatched.resumeMode = 1;
            dispatched.dispatcher.dispatch(context, dispatched);
            return;
         }

         EventLoop eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop();
         if(eventLoop.isUnconfinedLoopActive()) {
            dispatched.state = failure;
            dispatched.resumeMode = 1;
            eventLoop.dispatchUnconfined((DispatchedTask)dispatched);
            return;
         }

         eventLoop.incrementUseCount(true);

         label65: {
            Throwable error;
            label57: {
               boolean cancelled;
               label56: {
                  try {
                     Job job = dispatched.getContext().get(Job.KEY);
                     if(job != null && !job.isActive()) {
                        CancellationException cancellation = ((JobSupport)job).getCancellationException();
                        Result.Companion companion = Result.Companion;
                        dispatched.resumeWith(new Result.Failure(cancellation));
                        cancelled = true;
                        break label56;
                     }
                  } catch (Throwable e) {
                     error = e;
                     break label57;
                  }

                  cancelled = false;
               }

               try {
                  if(!cancelled) {
                     CoroutineContext resumeContext = dispatched.getContext();
                     Object oldValue = ThreadContextAccessor.updateThreadContext(resumeContext, dispatched.countOrElement);

                     try {
                        Continuation continuation = dispatched.continuation;
                        Result.Companion companion = Result.Companion;
                        Throwable recovered = ContinuationImplLookup.recoverStackTrace(exception, continuation);
                        continuation.resumeWith(new Result.Failure(recovered));
                     } finally {
                        ThreadContextAccessor.restoreThreadContext(resumeContext, oldValue);
                     }
                  }

                  do {
                     ;
                  } while(eventLoop.processUnconfinedEvent());
                  break label65;
               } catch (Throwable e) {
                  error = e;
               }
            }

            try {
               dispatched.handleFatalException(error, null);
            } catch (Throwable fatal) {
               eventLoop.decrementUseCount(true);
               throw fatal;
            }
         }

         eventLoop.decrementUseCount(true);
      } else {
         Result.Companion companion = Result.Companion;
         Throwable recovered = ContinuationImplLookup.recoverStackTrace(exception, delegate);
         delegate.resumeWith(new Result.Failure(recovered));
      }
   }

   /**
    * Lets other queued unconfined work run before this continuation continues. It returns false at
    * once when the queue is empty. With an active loop, it queues the continuation with Unit and
    * returns true. Otherwise it runs the continuation now, drains the queue and returns false.
    */
   public static final boolean yieldUndispatched(DispatchedContinuation<? super Unit> dispatched) {
      Unit unit = Unit.INSTANCE;
      EventLoop eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop();
      if(eventLoop.isUnconfinedQueueEmpty()) {
         return false;
      } else if(eventLoop.isUnconfinedLoopActive()) {
         dispatched.state = unit;
         dispatched.resumeMode = 1;
         eventLoop.dispatchUnconfined((DispatchedTask)dispatched);
         return true;
      } else {
         eventLoop.incrementUseCount(true);

         try {
            dispatched.run();

            do {
               ;
            } while(eventLoop.processUnconfinedEvent());
         } catch (Throwable e) {
            try {
               dispatched.handleFatalException(e, null);
            } catch (Throwable fatal) {
               eventLoop.decrementUseCount(true);
               throw fatal;
            }
         }

         eventLoop.decrementUseCount(true);
         return false;
      }
   }

   /**
    * The mode 2 path skips both the dispatcher and the cancellation check, and resumes the inner
    * continuation on the current thread.
    */
   public static final <T> void resumeDirect(Continuation<? super T> delegate, T value) {
      if(delegate instanceof DispatchedContinuation) {
         Continuation continuation = ((DispatchedContinuation)delegate).continuation;
         Result.Companion companion = Result.Companion;
         continuation.resumeWith(value);
      } else {
         Result.Companion companion = Result.Companion;
         delegate.resumeWith(value);
      }
   }

   /**
    * Works like resumeDirect, with the stack trace recovered against whichever continuation is
    * resumed.
    */
   public static final <T> void resumeDirectWithException(Continuation<? super T> delegate, Throwable exception) {
      if(delegate instanceof DispatchedContinuation) {
         Continuation continuation = ((DispatchedContinuation)delegate).continuation;
         Result.Companion companion = Result.Companion;
         Throwable recovered = ContinuationImplLookup.recoverStackTrace(exception, continuation);
         continuation.resumeWith(new Result.Failure(recovered));
      } else {
         Result.Companion companion = Result.Companion;
         Throwable recovered = ContinuationImplLookup.recoverStackTrace(exception, delegate);
         delegate.resumeWith(new Result.Failure(recovered));
      }
   }
}
