/*
 * Bridges a Retrofit-style callback to a continuation. A failure resumes it with a Result.Failure
 * that wraps the throwable, and a response resumes it with the response object itself.
 */
package unnamed;

public final class ResumeCallback implements RetrofitCallback {
    public final ReactiveSource continuation;

    public ResumeCallback(ReactiveSource continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onFailure(RemoteCall call, Throwable t) {
        Resumable it = this.continuation;
        Result.Companion companion = Result.companion;
        it.resumeWith(new Result.Failure(t));
    }

    @Override
    public void onResponse(RemoteCall call, RemoteResponse response) {
        Resumable it = this.continuation;
        Result.Companion companion = Result.companion;
        it.resumeWith(response);
    }
}
