/*
 * Wraps one account-manager request as a future that the remote side completes through the binder
 * callback held in response. A subclass supplies startRequest, and callers invoke start, which
 * issues the first request. ResponseStub then settles the future with a result, a mapped exception
 * or a cancellation, or it re-issues the request. Once the future completes, done posts the
 * optional callback to the handler. getResult turns FutureTask failures back into the exception
 * types that AccountManagerFuture declares.
 */
package mod.loader.hook;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountManagerResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.melvabex.sandbox.s.service.AltServiceManager;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AccountFuture extends FutureTask<Bundle> implements AccountManagerFuture<Bundle> {
    /**
     * Binder callback passed to the remote side through the response field; each call either
     * settles this future, launches an activity, or re-issues the request.
     */
    private class ResponseStub extends IAccountManagerResponse.Stub {
        @Override // android.accounts.IAccountManagerResponse
        public void onError(int code, String message) {
            // Codes 4, 100 and 101 cancel the future, so getResult throws
            // OperationCanceledException; every other code goes through createException and is
            // stored as the failure.
            if(code != 4 && code != 100 && code != 101) {
                AccountFuture future = AccountFuture.this;
                future.setException(AccountFuture.exceptionFor(future, code, message));
                return;
            }

            AccountFuture.this.cancel(true);
        }

        @Override // android.accounts.IAccountManagerResponse
        public void onResult(Bundle result) {
            // When the result carries an "intent" and an activity is available, the intent is
            // launched through AltServiceManager under this requestId and the future is left
            // incomplete.
            Intent intent = (Intent)result.getParcelable("intent");
            if(intent != null && AccountFuture.this.activity != null) {
                AltServiceManager.getInstance(AccountFuture.this.activity).startActivityFromClient(AccountFuture.this.requestId, intent);
                return;
            }

            // A "retry" flag re-issues the request without completing the future; a
            // RemoteException from that call becomes the stored failure.
            if(result.getBoolean("retry")) {
                try {
                    AccountFuture.this.startRequest();
                }
                catch(RemoteException e) {
                    AccountFuture.this.setException(e);
                }

                return;
            }

            AccountFuture.this.set(result);
        }
    }

    public final Activity activity;
    public final Handler handler;
    public final AccountManagerCallback<Bundle> callback;
    public final IAccountManagerResponse response;
    public final int requestId;
    static Exception exceptionFor(AccountFuture future, int code, String message) {
        return future.createException(code, message);
    }

    public AccountFuture(int requestId, Activity activity, Handler handler, AccountManagerCallback<Bundle> callback) {
        // The Callable only throws; the result arrives through set, setException or cancel, called
        // by ResponseStub, start and awaitResult, not through run().
        super(new Callable<Bundle>() {
            @Override // java.util.concurrent.Callable
            public Bundle call() throws Exception {
                throw new IllegalStateException("this should never be called");
            }
        });
        this.requestId = requestId;
        this.handler = handler;
        this.callback = callback;
        this.activity = activity;
        this.response = new ResponseStub();
    }

    /**
     * Maps error codes: 3 gives IOException, 6 gives UnsupportedOperationException and 7 gives
     * IllegalArgumentException; 5 and every other code give AuthenticatorException.
     */
    private Exception createException(int code, String message) {
        if(code != 3) {
            if(code != 6) {
                if(code != 5) {
                    if(code != 7) {
                        return new AuthenticatorException(message);
                    }

                    return new IllegalArgumentException(message);
                }

                return new AuthenticatorException(message);
            }

            return new UnsupportedOperationException(message);
        }

        return new IOException(message);
    }

    /**
     * A null timeout means wait without limit; otherwise the timed get is used.
     */
    private Bundle awaitResult(Long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        Exception failure;
        this.isDone();
        try {
            return timeout == null ? this.get() : this.get(((long)timeout), unit);
        }
        catch(CancellationException e) {
            throw new OperationCanceledException();
        }
        catch(InterruptedException | TimeoutException e) {
            failure = e;
        }
        catch(ExecutionException e) {
            // Example: a RemoteException stored by start is checked, so it is neither
            // RuntimeException nor Error and surfaces as IllegalStateException; code 6 arrives as
            // UnsupportedOperationException and is rethrown wrapped in AuthenticatorException.
            Throwable cause = e.getCause();
            if((cause instanceof IOException)) {
                throw ((IOException)cause);
            }

            if((cause instanceof UnsupportedOperationException)) {
                throw new AuthenticatorException(cause);
            }

            if((cause instanceof AuthenticatorException)) {
                throw ((AuthenticatorException)cause);
            }

            if((cause instanceof RuntimeException)) {
                throw ((RuntimeException)cause);
            }

            if((cause instanceof Error)) {
                throw ((Error)cause);
            }

            throw new IllegalStateException(cause);
        }
        finally {
            // Runs on every exit; on an already completed future cancel has no effect, but after a
            // timeout or interrupt it cancels the task, which also fires done and the callback.
            this.cancel(true);
        }

        throw new OperationCanceledException();
    }

    public abstract void startRequest() throws RemoteException;

    private void postCallback(Handler handler, AccountManagerCallback<Bundle> callback, AccountManagerFuture<Bundle> future) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.run(future);
            }
        });
    }

    @Override  // java.util.concurrent.FutureTask
    protected void done() {
        AccountManagerCallback<Bundle> callback = this.callback;
        if(callback != null) {
            this.postCallback(this.handler, callback, this);
        }
    }

    @Override  // android.accounts.AccountManagerFuture
    public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
        return this.awaitResult(null, null);
    }

    @Override  // android.accounts.AccountManagerFuture
    public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, IOException, AuthenticatorException {
        return this.awaitResult(timeout, unit);
    }

    @Override  // java.util.concurrent.FutureTask
    protected void set(Bundle result) {
        super.set(result);
    }

    /**
     * The first startRequest failure is stored in the future rather than thrown, so it reaches the
     * caller only through getResult.
     */
    public final AccountManagerFuture<Bundle> start() {
        try {
            this.startRequest();
        }
        catch(RemoteException e) {
            this.setException(e);
        }

        return this;
    }
}
