/*
 * Runs a dialog fragment that signs the user into sync through one of two paths. One path uses the
 * system account picker and a background token fetch. The other loads the provider's login page in
 * a web view, sometimes after an initial HTTP request that does not follow redirects. The field
 * state drives which of the login buttons, the spinner or the web view is visible. Both paths end
 * by sending an account name and token to the shared sync controller. SyncEventListener then
 * reacts to the sync status event by running onSuccess or showing a success dialog.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.util.Preconditions;
import androidx.fragment.app.FragmentManager;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.custom_views.DialogContainer;
import com.opera.android.oauth2.OAuth2Account;
import com.opera.android.sync.SyncLoginProviderEvent;
import com.opera.android.sync.SyncStatusEvent;
import com.opera.android.sync.SyncUiLinkSpan;
import com.opera.android.ui.UiDialogFragment;
import com.opera.mini.nativc.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Dialog fragment that logs the user into sync, either through the Google account picker or
 * through a provider's login page shown in a web view.
 */
public class SyncLoginFragment extends ContainerDialogFragment
        implements BrowserWebView.WindowListener, AccountLoginDialog.AccountSelectionListener, LoginProviderDialog.Listener {
    /**
     * The sign-up button opens the account dialog for a new user. The log-in button and any blurbs
     * wired in onCreateView open it for an existing user.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean createAccount = v.getId() == R.id.sync_sign_up;
            showAccountDialog(createAccount);
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so status events that arrive while
     * paused are not seen.
     */
    public final SyncEventListener statusListener = new SyncEventListener();

    /**
     * Web view client for the main login web view. It moves the state out of loading and catches
     * redirect URLs whose fragment carries a login result.
     */
    public class SyncLoginWebViewClient extends SyncWebViewHolder.Client {
        public SyncLoginWebViewClient() {
            super("SyncLoginFragment", webViewHolder);
        }

        @Override
        public void onPageLoaded(boolean error) {
            // Only a load started by loadUrl moves the state to WEBVIEW. Later page loads during
            // SERVICE or IDLE leave the visibility as it is.
            if (state == LoginState.WEBVIEW_LOADING) {
                state = LoginState.WEBVIEW;
                updateViewVisibility();
            }
        }

        /**
         * Returns true, which stops the web view from navigating, only when the URL has a '#'
         * fragment that handleRedirectResult consumes. Any other URL loads normally.
         */
        public final boolean handleFragmentUrl(String url) {
            if (url.lastIndexOf('#') != -1) {
                Uri uri = Uri.parse(url);
                String frag = uri.getFragment();
                if (frag != null && handleRedirectResult(frag)) {
                    return true;
                }
            }
            return false;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
            // The request-based overload is the one called on API 24 and up. It shares its
            // handling with the string overload below.
            return handleFragmentUrl(req.getUrl().toString());
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleFragmentUrl(url);
        }
    }

    /**
     * Each value maps to one layout in updateViewVisibility.
     */
    public enum LoginState {
        // Initial state, nothing is loading;
        IDLE,
        // When very first request is sent to server, during that time the web view
        // remains hidden, and we show spinner;
        FIRST_REQUEST,
        // When login provider page is loaded into the web view;
        WEBVIEW,
        // When page is loading into the web view;
        WEBVIEW_LOADING,
        // When google account picker is opened;
        GOOGLE,
        // When we're logging into sync;
        SERVICE
    }

    /**
     * Initial login request. Redirects are not followed, so handleResponse can inspect each 3xx
     * Location itself.
     */
    public class SyncLoginRequest extends HttpClient.RequestConfig {
        public SyncLoginRequest(String url) {
            super(url, HttpClient.RequestMode.SYNC);
        }

        @Override
        public boolean isFollowRedirects() {
            return false;
        }

        @Override
        public void onHeaders(RequestHeaders headers) {
            // Sends every header from SyncUrls.requestHeaders(), the same set that startLogin
            // passes to the web view.
            for (Map.Entry<String, String> header : SyncUrls.requestHeaders().entrySet()) {
                headers.setHeader(header.getKey(), header.getValue());
            }
        }

        @Override
        public void onResult(boolean connError, String error) {
            // A request replaced by sendRequest or dropped by resetState or onDestroyView no
            // longer matches pendingRequest. Its late results are ignored.
            if (pendingRequest != this) {
                return;
            }
            pendingRequest = null;
            // A failed request shows the error text as a toast and returns the dialog to IDLE.
            showErrorAndReset(error);
        }

        @Override
        public boolean parseResponse(HttpResponse res) {
            if (pendingRequest != this) {
                return true;
            }
            pendingRequest = null;
            // A response that is not handled as a redirect loads the request's own URL into the
            // web view with the sync headers. The web view then fetches the page again itself.
            loadUrl(url, SyncUrls.requestHeaders());
            return true;
        }

        @Override
        public boolean handleResponse(HttpResponse res) {
            if (pendingRequest != this) {
                return true;
            }
            // Integer division picks out the 3xx class, for example 302 / 100 = 3. Other codes,
            // and redirects without a Location, return false.
            if (res.getStatusCode() / 100 == 3) {
                String location = res.getHeader("Location");
                if (!TextUtils.isEmpty(location)) {
                    pendingRequest = null;
                    // A redirect back to the same URL sends a fresh request for it instead of
                    // loading it.
                    if (location.equals(url)) {
                        sendRequest(new SyncLoginRequest(url));
                    } else {
                        Uri locationUri = Uri.parse(location);
                        String locationFrag = locationUri.getFragment();
                        // A Location fragment holding a token or error code ends the login here,
                        // before anything is loaded.
                        if (locationFrag != null && SyncLoginFragment.this.handleRedirectResult(locationFrag)) {
                            return true;
                        }
                        // A relative Location is resolved against the request URL. If it cannot be
                        // resolved, the method returns false.
                        Uri newUri = UrlUtils.resolveUri(url, locationUri);
                        if (newUri == null) {
                            return false;
                        }
                        loadUrl(newUri.toString(), null);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    public class SyncEventListener {
        /**
         * Three values: null until the first status event, then the last sync-active flag seen. A
         * repeated event with the same flag returns early, so the success or failure actions run
         * once per change.
         */
        public Boolean loggedIn;

        @Timed
        public void onSyncStatus(SyncStatusEvent event) {
            boolean isSyncEnabled = AppServices.getPushStore().isSyncActive();
            if (loggedIn != null && loggedIn == isSyncEnabled) {
                return;
            }
            loggedIn = isSyncEnabled;
            // With an onSuccess callback, the callback runs and the whole back stack is popped.
            // Otherwise the named fragment is shown and a success dialog confirms the sign-in.
            if (loggedIn) {
                if (onSuccess != null) {
                    onSuccess.run();
                    clearBackStack();
                } else {
                    boolean isTabletLayout = DeviceUtils.isTablet();
                    AppUtils2.showFragmentByName(fragmentName, isTabletLayout);
                    showSuccessDialog();
                }
            } else {
                // A status change to inactive is reported as an unexpected error and the dialog
                // returns to IDLE.
                resetState();
                showMessage(R.string.sync_unexpected_error);
            }
        }

        @Timed
        public void onLinkClicked(SyncUiLinkSpan.SyncUiLinkEvent event) {
            SyncUiLinkSpan.LinkTarget linkTarget = event.linkTarget;
            // Only the terms-of-service link target is handled; other targets are ignored.
            if (linkTarget == SyncUiLinkSpan.LinkTarget.TERMS_OF_SERVICE) {
                ContainerDialogFragment.showFragment(WebPageFragment.newInstance(SyncUrls.termsOfServiceUrl(true)));
            }
        }
    }

    public String fragmentName;
    public boolean closeAllOnCreate;
    public View loadingView;
    /**
     * Current login step. Every change is followed by updateViewVisibility, except inside
     * resetState, where the update comes right after the assignment.
     */
    public LoginState state = LoginState.IDLE;
    public FrameLayout webViewContainer;
    public ViewGroup loginContainer;
    public SyncWebViewHolder webViewHolder;
    /**
     * The only request whose callbacks are acted on; see the identity checks in SyncLoginRequest.
     */
    public SyncLoginRequest pendingRequest;
    /**
     * Set by open() or beginLogin and cleared by resetState. Token callbacks and the delayed retry
     * in loadUrl compare against it to drop stale work.
     */
    public SyncProviders.ProviderEntry loginProvider;

    /**
     * Callers of open() supply these. clearBackStack clears onSuccess so that it cannot run a
     * second time.
     */
    public Runnable onSuccess;
    public Runnable onCancel;

    public SyncLoginFragment() {
        super(R.layout.input_dialog_fragment_container, R.string.sync_setup_title, true);

        animationHelper.refreshVisibility();
    }

    /**
     * Queues the provider picker dialog. Only after a provider is chosen is a login fragment built
     * and shown on the back stack. Cancelling the picker runs onCancel directly.
     */
    public static void open(final Runnable onSuccess, final Runnable onCancel) {
        LoginProviderDialog loginHostsDialog = new LoginProviderDialog();
        loginHostsDialog.listener = new LoginProviderDialog.Listener() {
            @Override
            public void onProviderSelected(SyncProviders.ProviderEntry loginProvider) {
                SyncLoginFragment fragment = new SyncLoginFragment();
                Bundle args = new Bundle();
                // An empty fragment name and close_all_key set to true make dismissal and tablet
                // back presses run the finish callback and pop the whole back stack.
                args.putString("fragment_name", "");
                args.putBoolean("close_all_key", true);
                fragment.setArguments(args);
                // Set on the instance rather than in the arguments. onViewCreated starts the login
                // from this field once the views exist.
                fragment.loginProvider = loginProvider;
                fragment.onSuccess = onSuccess;
                fragment.onCancel = onCancel;

                ShowFragmentOperation.Builder op = ShowFragmentOperation.builderFor(fragment);
                op.addToBackStack = true;
                EventBus.post(op.build());
            }

            @Override
            public void onCancelled() {
                if (onCancel != null) {
                    onCancel.run();
                }
            }
        };
        EventBus.post(new UiDialogFragment.QueueEvent(loginHostsDialog));
    }

    public void beginLogin(SyncProviders.ProviderEntry loginProvider, boolean forceClassic) {
        // beginLogin uses the activity and the views, so calls made while the fragment is detached
        // or being removed do nothing.
        if (isDetached() || !isAdded() || isRemoving()) {
            // Ignore when the fragment is not attached.
            return;
        }
        this.loginProvider = loginProvider;

        // A TRY event is posted for each login attempt, whichever path follows.
        EventBus.post(new SyncLoginProviderEvent(
                this.loginProvider.providerId,
                SyncLoginProviderEvent.Action.TRY
        ));

        // GOOGLE tries the account picker; when no activity can resolve the picker intent,
        // control falls through to the WEBVIEW login.
        switch (this.loginProvider.authType) {
            case GOOGLE: {
                // Before the picker activity starts, the state is GOOGLE, which shows the spinner.
                // The result arrives in onActivityResult under REQUEST_GOOGLE.
                state = LoginState.GOOGLE;
                Context context = getActivity();
                Intent intent = createAccountPickerIntent();
                List<ResolveInfo> infos = context.getPackageManager()
                        .queryIntentActivities(intent, 0);
                if (!infos.isEmpty()) {
                    startActivityForResult(createAccountPickerIntent(), REQUEST_GOOGLE);
                    break;
                }
            }
            // No account picker available, fall through to the web login
            case WEBVIEW: {
                // The web path clears any picked account. handleRedirectResult's 405 fallback only
                // applies while an account is set.
                account = null;
                ensureWebView();
                startLogin(this.loginProvider.providerId, null, forceClassic);
                break;
            }
        }

        updateViewVisibility();
    }

    /**
     * Creates the web view holder only once. It returns true only when it created one, and false
     * when a holder already existed.
     */
    public final boolean ensureWebView() {
        if (webViewHolder != null) {
            return false;
        }

        webViewHolder = new SyncWebViewHolder(getContext(), webViewContainer, this);
        webViewHolder.webView.setWebViewClient(new SyncLoginWebViewClient());

        return true;
    }

    /**
     * Starts the login with the given provider, either by loading the login page
     * or by sending the first request.
     *
     * @param provider Provider to use.
     * @param user     User if specified, null otherwise.
     */
    public final void startLogin(String provider, String user, boolean forceClassic) {
        // FIRST_REQUEST shows the spinner with the web view hidden, until loadUrl switches to
        // WEBVIEW_LOADING.
        state = LoginState.FIRST_REQUEST;

        // Only the provider id matched by this literal can skip the first request. With no user,
        // its login page goes straight into the web view; forceClassic picks the default login URL
        // instead. All other providers always start with a SyncLoginRequest.
        if ("opera".equals(provider)) {
            if (user == null) {
                loadUrl(forceClassic ? SyncUrls.defaultLoginUrl() : SyncUrls.loginUrl(user),
                        SyncUrls.requestHeaders());
            } else {
                sendRequest(new SyncLoginRequest(SyncUrls.loginUrl(user)));
            }
        } else {
            sendRequest(new SyncLoginRequest(SyncUrls.providerLoginUrl(provider, user)));
        }

        updateViewVisibility();
    }

    /**
     * Shows the web view with the spinner over it and tells the host activity which provider is
     * logging in. Then it loads the URL, with the headers when given.
     */
    public final void loadUrl(final String url, final Map<String, String> headers) {
        state = LoginState.WEBVIEW_LOADING;
        updateViewVisibility();
        ((LoginHost) getActivity()).setLoginUrl(loginProvider.providerId);

        // Captured so the delayed retry can tell whether the login was reset or restarted with
        // another provider in the meantime.
        final SyncProviders.ProviderEntry provider = loginProvider;

        // When no web view exists yet, one is created and the load is retried 10 ms later through
        // its message queue. By then the holder is set, so the retry goes on to load the page.
        if (webViewHolder == null) {
            ensureWebView();
            webViewHolder.webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loginProvider != provider) {
                        // The provider changed in the meantime
                        return;
                    }
                    loadUrl(url, headers);
                }
            }, 10);
            return;
        }

        if (headers != null) {
            // pageFinished is cleared before each load.
            webViewHolder.pageFinished = false;
            webViewHolder.webView.loadUrl(url, headers);
        } else {
            webViewHolder.pageFinished = false;
            webViewHolder.webView.loadUrl(url);
        }
    }

    /**
     * Completes any earlier request before replacing it. The identity checks in SyncLoginRequest
     * then ignore the older request's callbacks.
     */
    public final void sendRequest(SyncLoginRequest request) {
        if (pendingRequest != null) {
            pendingRequest.complete();
        }
        pendingRequest = request;
        ((Dispatcher) AppServices.getHttpClient()).enqueue(pendingRequest);
    }


    @Override
    public void onProviderSelected(SyncProviders.ProviderEntry provider) {
        // Selecting a provider from the picker dialog starts a normal login with forceClassic
        // false.
        beginLogin(provider, false);
    }

    private static final int REQUEST_GOOGLE = 1000;
    private static final int REQUEST_RECOVERABLE_AUTH = 1001;

    /**
     * Account picked in the account picker, or null on the web path. It is reused when the
     * recoverable-auth activity returns.
     */
    public Account account;

    /**
     * The dialog reports the choice back through this fragment as its AccountSelectionListener.
     * joinQueue presumably queues it behind other dialogs.
     */
    public final void showAccountDialog(boolean isNewUser) {
        AccountLoginDialog dialog = new AccountLoginDialog();
        Bundle args = new Bundle();
        args.putBoolean(ACCOUNT_CHOOSER_NEW_USER_KEY, isNewUser);
        dialog.setArguments(args);
        dialog.listener = this;
        dialog.joinQueue(getContext());
    }

    @Override
    public boolean onCreateWindow(WebView v, boolean isDialog, boolean isUserGesture, Message res) {
        // Only pop-up windows opened by a user gesture, and not dialog windows, get a child web
        // view. The rest are refused by returning false.
        if (isDialog || !isUserGesture) {
            return false;
        }

        childWebView = new BrowserWebView(v.getContext(), new BrowserWebView.Config(null), false);

        childWebView.setWebViewClient(new SyncWebViewHolder.Client("SyncLoginFragment_blank", null) {
            @Override
            public void onPageLoaded(boolean error) {
                // The child's client shows the spinner while each of its pages loads and hides it
                // when the page is done.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(View.VISIBLE);
            }
        });

        ViewGroup parent = (ViewGroup) v.getParent();
        // The opener web view is hidden and the child is added to the same parent.
        // removeChildWebView later shows that container's first child again.
        v.setVisibility(View.GONE);
        parent.addView(childWebView);

        ((WebView.WebViewTransport) res.obj).setWebView(childWebView);
        // Handing the child to the WebViewTransport and sending the message is what lets the
        // pop-up load in it.
        res.sendToTarget();
        return true;
    }

    public final void showSuccessDialog() {
        final Context ctx = getContext();
        final AlertDialogBuilder dialog = new AlertDialogBuilder(ctx);
        dialog.setTitle(R.string.sync_setup_title);
        dialog.setMessage(R.string.account_sign_in_success_dialog_message);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentCallback(new AlertDialogBuilder.DialogContentCallback() {
            @Override
            public void onCreateContent(final AlertDialogBuilder dialog, LayoutInflater inflater, ViewGroup contentView) {
                // The confirm button is inflated into the content view's grandparent, outside the
                // message area, and dismisses the dialog.
                ViewGroup container = (ViewGroup) contentView.getParent().getParent();
                inflater.inflate(R.layout.raised_dialog_button, container, true);

                TextView confirmButton = container.findViewById(R.id.button);
                confirmButton.setText(R.string.account_sign_in_success_dialog_button);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    public final void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    private void showErrorAndReset(String error) {
        showToast(error);
        resetState();
    }

    private static final String ACCOUNT_CHOOSER_NEW_USER_KEY = "create-account";

    @Override
    public void onDismissRequested(boolean confirmed) {
        // Order of handling on dismiss: a child pop-up window is closed first, and a confirmed
        // dismiss stops there. After that come an onSuccess caller, then a login in progress
        // (which only resets), then a close-all launch, then a plain close.
        AppViewUtils.hideSoftInputForActivity(getActivity());

        if (childWebView != null) {
            loadingView.setVisibility(View.GONE);
            removeChildWebView();
            if (confirmed) {
                return;
            }
        }

        // onSuccess is non-null only for logins started through open(). For those, dismissing runs
        // onCancel and pops the whole back stack.
        if (onSuccess != null) {
            runFinishCallback();
            clearBackStack();
        } else if (state != LoginState.IDLE) {
            // Reset state, but don't close dialog;
            resetState();
        } else if (closeAllOnCreate) {
            runFinishCallback();
            clearBackStack();
        } else {
            close();
        }
    }

    /**
     * onSuccess is cleared before popping, so later dismiss or status handling does not treat the
     * login as one that still has a success callback.
     */
    public final void clearBackStack() {
        onSuccess = null;
        FragmentManager manager = getFragmentManager();
        while (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        }
    }

    /**
     * Restarts the login on the web path with the current provider. isNewUser is passed on as
     * startLogin's forceClassic flag.
     */
    public final void fallbackLogin(boolean isNewUser) {
        account = null;
        ensureWebView();
        startLogin(loginProvider.providerId, null, isNewUser);
    }

    /**
     * Parses a URL fragment as query parameters. It returns true when the fragment was consumed as
     * a result, and false when it has no token, so the page loads normally. With no provider, the
     * result is reported as consumed so that nothing loads.
     */
    private boolean handleRedirectResult(String result) {
        if (loginProvider == null) {
            return true;
        }
        String errCode = UrlUtils.getQueryValue(result, "err_code", true);
        if (errCode != null) {
            try {
                int errCodeInt = Integer.parseInt(errCode);
                // Example: err_code=405 while an account from the picker is set falls back to the
                // web login. err_code=405 without an account, any other code, or a non-numeric
                // value such as "abc" shows the unexpected-error toast and resets.
                if (errCodeInt == 405 && account != null) {
                    // Error 405 with a picked account falls back to web login;
                    fallbackLogin(false);
                    return true;
                }
            } catch (NumberFormatException e) {
                // Treated as an unexpected error below;
            }

            showMessage(R.string.sync_unexpected_error);
            resetState();
            return true;
        }

        String token = UrlUtils.getQueryValue(result, "token", true);
        if (TextUtils.isEmpty(token)) {
            return false;
        }

        // The account name is the user name, else the email, else empty.
        String email = UrlUtils.getQueryValue(result, "email", true);
        String username = UrlUtils.getQueryValue(result, "username", true);
        String fullname = UrlUtils.getQueryValue(result, "fullname", true);

        String accountName;
        // The account name is chosen like this: with username empty and email set to e, the name
        // is e. With both empty, it is the empty string.
        if (!TextUtils.isEmpty(username)) {
            accountName = username;
        } else if (!TextUtils.isEmpty(email)) {
            accountName = email;
        } else {
            TextUtils.isEmpty(fullname);
            accountName = "";
        }

        // SERVICE keeps the spinner up while the controller logs in. Success is then reported
        // through the sync status event handled by statusListener.
        state = LoginState.SERVICE;
        SyncController controller = AppServices.getPushStore();
        controller.loginProvider = loginProvider.providerId;
        if (controller.account == null) {
            // The controller's account object is created once and reused by later logins,
            // including the picker path in OnTokenListener.
            controller.account = new OAuth2Account(controller.new AccountLoginListener());
        }
        controller.account.login(accountName, token);
        updateViewVisibility();
        return true;
    }

    /**
     * Same toast as showToast, but the text comes from a string resource.
     */
    public final void showMessage(int res) {
        String message = getResources().getString(res);
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns to the login buttons and drops all in-flight work. Clearing loginProvider makes
     * pending token callbacks and delayed loadUrl retries give up, the pending request is
     * completed, and the web view stops loading.
     */
    public final void resetState() {
        state = LoginState.IDLE;
        updateViewVisibility();
        loginProvider = null;
        if (pendingRequest != null) {
            pendingRequest.complete();
            pendingRequest = null;
        }
        if (webViewHolder != null) {
            webViewHolder.webView.stopLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // A picked account is rebuilt from the result extras and its token is fetched in the
            // background. A cancelled picker resets to IDLE.
            case REQUEST_GOOGLE: {
                if (resultCode == Activity.RESULT_OK) {
                    account = new Account(
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE)
                    );
                    getToken(account);
                } else {
                    resetState();
                }
                break;
            }
            case REQUEST_RECOVERABLE_AUTH: {
                // After the user grants access, the token is fetched again for the saved account.
                // A refusal falls back to the web login.
                if (resultCode == Activity.RESULT_OK) {
                    getToken(account);
                } else {
                    fallbackLogin(false);
                }
                break;
            }
        }
    }

    private void getToken(Account account) {
        GetTokenTask task = new GetTokenTask(
                getActivity(),
                account,
                new OnTokenListener(this)
        );
        // The task blocks on the account manager, so it runs through TaskRunner rather than on the
        // calling thread.
        TaskRunner.execute(task, new Void[0]);
    }

    /**
     * Builds the account-picker intent for the Play services chooser, limited to accounts of type
     * "com.google". Most other extras are null, false or 0.
     */
    public static Intent createAccountPickerIntent() {
        String[] hostedDomains = new String[]{"com.google"};

        Intent intent = new Intent();
        Preconditions.checkArgument(true, "We only support hostedDomain filter for account chip styled account picker");
        intent.setAction("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
        intent.setPackage("com.google.android.gms");
        intent.putExtra("allowableAccounts", (Serializable) null);
        intent.putExtra("allowableAccountTypes", hostedDomains);
        intent.putExtra("addAccountOptions", (Bundle) null);
        intent.putExtra("selectedAccount", (Parcelable) null);
        intent.putExtra("alwaysPromptForAccount", false);
        intent.putExtra("descriptionTextOverride", (String) null);
        intent.putExtra("authTokenType", (String) null);
        intent.putExtra("addAccountRequiredFeatures", (String[]) null);
        intent.putExtra("setGmsCoreAccount", false);
        intent.putExtra("overrideTheme", 0);
        intent.putExtra("overrideCustomTheme", 0);
        intent.putExtra("hostedDomainFilter", (String) null);
        return intent;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Button layout depends on orientation, so it is redone on each configuration change as
        // well as in onViewCreated.
        updateLayoutForOrientation(newConfig);
    }

    public final void updateLayoutForOrientation(Configuration configuration) {
        // Portrait stacks the sign-up and log-in buttons vertically. Landscape puts them side by
        // side.
        boolean isVertical = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        LinearLayout buttonContainer = loginContainer.findViewById(R.id.button_container);
        buttonContainer.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        View signUpButton = loginContainer.findViewById(R.id.sync_sign_up);
        ViewGroup.MarginLayoutParams signUpLayoutParams = (ViewGroup.MarginLayoutParams) signUpButton.getLayoutParams();
        signUpLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.sync_login_button_vertical_pad);
        signUpButton.setLayoutParams(signUpLayoutParams);

        View logInButton = loginContainer.findViewById(R.id.sync_log_in);
        ViewGroup.MarginLayoutParams logInLayoutParams = (ViewGroup.MarginLayoutParams) logInButton.getLayoutParams();
        logInLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.sync_login_button_vertical_pad);

        // When the news feed is shown, the blurbs get the padding. Otherwise the header is shown
        // only in portrait.
        if (AppUtils2.shouldShowNewsFeed()) {
            View blurbs = loginContainer.findViewById(R.id.sync_blurbs);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) blurbs.getLayoutParams();
            layoutParams.topMargin = layoutParams.bottomMargin =
                    getResources().getDimensionPixelSize(R.dimen.sync_login_blurb_top_pad);
            blurbs.setLayoutParams(layoutParams);

            View blurb = loginContainer.findViewById(R.id.sync_data_blurb);
            ViewGroup.MarginLayoutParams blurbLayoutParams = (ViewGroup.MarginLayoutParams) blurb.getLayoutParams();
            blurbLayoutParams.bottomMargin =
                    getResources().getDimensionPixelSize(R.dimen.sync_login_blurb_vertical_pad);
            blurb.setLayoutParams(blurbLayoutParams);
        } else {
            loginContainer.findViewById(R.id.header).setVisibility(isVertical ? View.VISIBLE : View.GONE);
        }
    }

    public final void updateViewVisibility() {
        // Shows exactly one of the login buttons, the spinner or the web view, except during
        // WEBVIEW_LOADING. Then the spinner is drawn over a web view that is already visible.
        switch (state) {
            case IDLE: {
                loginContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                webViewContainer.setVisibility(View.GONE);
                break;
            }
            case FIRST_REQUEST:
            case GOOGLE:
            case SERVICE: {
                loginContainer.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                webViewContainer.setVisibility(View.GONE);
                break;
            }
            case WEBVIEW_LOADING: {
                loginContainer.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                webViewContainer.setVisibility(View.VISIBLE);
                break;
            }
            case WEBVIEW: {
                loginContainer.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                webViewContainer.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The layout picked by shouldShowNewsFeed decides which blurb views exist. The same check
        // guards their lookups here and in updateLayoutForOrientation.
        inflater.inflate(R.layout.sync_login, containerView);
        inflater.inflate(AppUtils2.shouldShowNewsFeed()
                        ? R.layout.sync_login_content : R.layout.sync_setup_content,
                (ViewGroup) view.findViewById(R.id.content_container), true);
        loadingView = view.findViewById(R.id.loading_spinner);
        webViewContainer = view.findViewById(R.id.webview_container_view);
        loginContainer = view.findViewById(R.id.login_container);

        view.findViewById(R.id.sync_sign_up).setOnClickListener(clickListener);
        view.findViewById(R.id.sync_log_in).setOnClickListener(clickListener);
        if (AppUtils2.shouldShowNewsFeed()) {
            view.findViewById(R.id.sync_data_blurb).setOnClickListener(clickListener);
            view.findViewById(R.id.comment_on_news_blurb).setOnClickListener(clickListener);
        }

        TextView tosTv = view.findViewById(R.id.tos);
        SyncUiLinkSpan span = new SyncUiLinkSpan(
                ContextCompat.getColor(getContext(), R.color.text_view_link_color),
                ContextCompat.getColor(getContext(), R.color.text_view_link_highlight_color),
                SyncUiLinkSpan.LinkTarget.TERMS_OF_SERVICE);
        Resources res = tosTv.getResources();
        String source = res.getString(R.string.sync_tos_message);
        String sub = res.getString(R.string.sync_tos_link);
        // The placeholder position is taken before the replacement so that the span starts where
        // the link text is inserted. Example: "Read _SYNC_LINK_." with link text "terms" gives
        // start 5 and end 5 + 5 = 10, covering "terms". The message resource has to contain the
        // placeholder for these bounds to be valid.
        int linkStart = source.lastIndexOf("_SYNC_LINK_");
        source = source.replace("_SYNC_LINK_", sub);
        SpannableStringBuilder sb = new SpannableStringBuilder(source);
        int linkEnd = linkStart + sub.length();
        sb.setSpan(span, linkStart, linkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tosTv.setText(sb, TextView.BufferType.SPANNABLE);
        // The custom movement method is what makes the span clickable. A click posts the link
        // event that statusListener opens as the terms page.
        tosTv.setMovementMethod(new AppViewUtils.SpanClickMovementMethod());

        // The arguments are kept by the framework across recreation, so they are always used.
        Bundle args = getArguments();
        // getArguments() is read without a null check, so every instance needs arguments set
        // before its view is created, as open() does.
        fragmentName = args.getString("fragment_name");
        closeAllOnCreate = args.getBoolean("close_all_key");

        // On tablets, a close-all launch makes the back key run onCancel and pop the whole back
        // stack instead of closing just this dialog.
        if (closeAllOnCreate && DeviceUtils.isTablet()) {
            DialogContainer mainView = (DialogContainer) view;
            mainView.setBackInterceptor(new DialogContainer.BackInterceptor() {
                @Override
                public boolean consumesBack() {
                    runFinishCallback();
                    clearBackStack();
                    return true;
                }
            });
        }

        return view;
    }

    @Override
    public void onCancelled() {
        // Nothing to do when the provider dialog is cancelled.
    }

    @Override
    public void onDestroyView() {
        // Tear-down order: remove any pop-up child, detach and destroy the main web view and
        // unregister its client's listener, then complete the pending request so that no callback
        // runs against the destroyed views.
        if (childWebView != null) {
            removeChildWebView();
        }
        if (webViewHolder != null) {
            if (webViewHolder.webView.getParent() != null) {
                ((ViewGroup) webViewHolder.webView.getParent()).removeView(webViewHolder.webView);
            }
            webViewHolder.webView.removeAllViews();
            EventBus.unregister(webViewHolder.client.eventListener);
            webViewHolder.webView.destroy();
            webViewHolder = null;
        }
        if (pendingRequest != null) {
            pendingRequest.complete();
            pendingRequest = null;
        }
        super.onDestroyView();
    }

    /**
     * Pop-up web view created by onCreateWindow. It is non-null only while a pop-up is open.
     */
    public WebView childWebView;

    public final void removeChildWebView() {
        webViewContainer.removeView(childWebView);
        childWebView.destroy();
        childWebView = null;
        webViewContainer.getChildAt(0).setVisibility(View.VISIBLE);
    }

    /**
     * Runs onCancel when one was given; several dismiss and back paths use it as the finish
     * callback.
     */
    public final void runFinishCallback() {
        if (onCancel != null) {
            onCancel.run();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.unregister(statusListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(statusListener);

        // When sync is already active on resume, the back stack is popped in a posted task, after
        // onResume has returned.
        if (AppServices.getPushStore().isSyncActive()) {
            // Sync is already active, so pop the back stack.
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    FragmentManager manager = getFragmentManager();
                    while (manager.getBackStackEntryCount() > 0) {
                        manager.popBackStackImmediate();
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((LoginHost) getActivity()).onFragmentStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A provider set by open() before the view existed starts the login here, once the views
        // that beginLogin and updateViewVisibility use are in place.
        if (loginProvider != null) {
            beginLogin(loginProvider, false);
        }

        updateLayoutForOrientation(getResources().getConfiguration());
    }

    /**
     * Fetches an auth token for the account picked in the account picker, off the main thread.
     */
    public static class GetTokenTask extends AsyncTask<Void, Void, String> {
        /**
         * Holds the activity for the account manager and hands its result to the listener on the
         * main thread.
         */
        public final Activity activity;
        public final Account account;
        public final OnTokenListener listener;
        /**
         * Set in the background when the account manager asks for user consent instead of
         * returning a token.
         */
        public Intent recoveryIntent;

        public GetTokenTask(Activity activity, Account account, OnTokenListener listener) {
            this.activity = activity;
            this.account = account;
            this.listener = listener;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                // getResult() blocks, and notifyAuthFailure is false, so a consent request comes
                // back as an intent in the result. Any exception gives a null token with no
                // recovery intent, which leads to the web fallback.
                Bundle result = AccountManager.get(activity)
                        .getAuthToken(account, "oauth2:email", null, false, null, null).getResult();
                // The user has to allow access first; the intent asks for it.
                recoveryIntent = result.getParcelable(AccountManager.KEY_INTENT);
                return result.getString(AccountManager.KEY_AUTHTOKEN);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(String token) {
            // Called on the main thread with the token or null, together with any consent intent.
            listener.onToken(account, token, recoveryIntent);
        }
    }

    /**
     * Logs into sync with a fetched token; without one the user is asked to allow access, or the
     * login falls back to the web page.
     */
    public static class OnTokenListener {
        /**
         * Fragment the outcome is applied to; onToken checks it is still added first.
         */
        public final SyncLoginFragment fragment;

        public OnTokenListener(SyncLoginFragment fragment) {
            this.fragment = fragment;
        }

        public void onToken(Account account, String token, Intent recoveryIntent) {
            // A result that arrives after the fragment is removed or the login is reset is
            // dropped.
            if (!fragment.isAdded() || fragment.loginProvider == null) {
                return;
            }
            // There are three outcomes: a token logs in to sync through the shared controller, a
            // consent intent asks the user for access, and otherwise the login falls back to the
            // web page.
            if (!TextUtils.isEmpty(token)) {
                fragment.state = LoginState.SERVICE;
                SyncController controller = AppServices.getPushStore();
                controller.loginProvider = fragment.loginProvider.providerId;
                if (controller.account == null) {
                    controller.account = new OAuth2Account(controller.new AccountLoginListener());
                }
                controller.account.login(account.name, token);
                fragment.updateViewVisibility();
            } else if (recoveryIntent != null) {
                fragment.startActivityForResult(recoveryIntent, REQUEST_RECOVERABLE_AUTH);
            } else {
                fragment.fallbackLogin(false);
            }
        }
    }

    /**
     * Must be implemented by the hosting activity, which loadUrl and onStop cast to this type.
     */
    public interface LoginHost {
        void setLoginUrl(String loginProvider);

        void onFragmentStop();
    }
}
