package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class PushTokenSyncTest {
    /** Holds the token tasks instead of running them, so no Firebase call is made. */
    private final List<Runnable> pending = new ArrayList<>();
    private final Executor executor = pending::add;
    private final List<String> tokens = new ArrayList<>();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("fcm_test_sender", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    private PushTokenSync newSync() {
        return new PushTokenSync(executor, prefs, "test_sender", (senderId, token) -> tokens.add(token));
    }

    /** A registration cut short by the process dying is started again by the next instance. */
    @Test
    public void unfinishedRegistrationResumesOnStart() {
        prefs.edit().putInt("unfinished_task", RegistrationState.REGISTER.ordinal()).commit();
        PushTokenSync sync = newSync();
        assertEquals(RegistrationState.REGISTER, sync.state);
        assertTrue(sync.registering);
        assertEquals(1, pending.size());
    }

    /** After an unregistration was asked for, a new registration request turns into an update. */
    @Test
    public void registerAfterUnregisterBecomesUpdate() {
        prefs.edit().putInt("unfinished_task", RegistrationState.UNREGISTER.ordinal()).commit();
        PushTokenSync sync = newSync();
        sync.registering = false;
        sync.requestState(RegistrationState.REGISTER);
        assertEquals(RegistrationState.UPDATE, sync.state);
        assertEquals(RegistrationState.UPDATE.ordinal(), prefs.getInt("unfinished_task", -1));
    }

    /** A fetched token is stored, handed on, and leaves nothing pending for the next start. */
    @Test
    public void successfulRegistrationStoresTokenAndClearsPendingState() {
        PushTokenSync sync = newSync();
        sync.requestState(RegistrationState.REGISTER);
        assertEquals(RegistrationState.REGISTER.ordinal(), prefs.getInt("unfinished_task", -1));

        new TokenRegistrationListener(sync).onTaskResult(RegistrationState.REGISTER,
                new PushTokenSync.TokenResult(PushTokenSync.TokenResult.ResultCode.SUCCESS, "token-1"));

        assertFalse(sync.registering);
        assertEquals(RegistrationState.IDLE, sync.state);
        assertEquals(RegistrationState.IDLE.ordinal(), prefs.getInt("unfinished_task", -1));
        assertEquals("token-1", prefs.getString("last_fcm_token", null));
        assertEquals(1, tokens.size());
        assertEquals("token-1", tokens.get(0));
    }

    /** An unregistration removes the stored token and tells nobody. */
    @Test
    public void unregistrationDropsStoredToken() {
        prefs.edit().putString("last_fcm_token", "old").commit();
        PushTokenSync sync = newSync();
        sync.requestState(RegistrationState.UNREGISTER);

        new TokenRegistrationListener(sync).onTaskResult(RegistrationState.UNREGISTER,
                new PushTokenSync.TokenResult(PushTokenSync.TokenResult.ResultCode.SUCCESS_NO_CALLBACK, null));

        assertNull(prefs.getString("last_fcm_token", null));
        assertEquals(RegistrationState.IDLE, sync.state);
        assertTrue(tokens.isEmpty());
    }
}
