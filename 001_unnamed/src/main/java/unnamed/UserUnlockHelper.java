package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.UserManager;

/**
 * Answers whether the current user is unlocked. A true answer is cached in a static flag, so later
 * calls return without touching UserManager. Before Android N the flag starts true. Otherwise the
 * check runs under the class lock with at most two attempts, taking UserManager from the context
 * when needed.
 */
public class UserUnlockHelper {
    public static UserManager userManager;

    public static volatile boolean unlockedCache = !isNougatOrLater() ? true : false;

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static boolean isUserUnlocked(Context context) {
        boolean cached = unlockedCache;
        boolean isUnlocked = true;
        if (cached) {
            return true;
        }
        synchronized (UserUnlockHelper.class) {
            if (!unlockedCache) {
                int attempt = 1;
                while (true) {
                    if (attempt <= 2) {
                        if (userManager == null) {
                            userManager = context.getSystemService(UserManager.class);
                        }
                        UserManager manager = userManager;
                        // With no UserManager available, the loop stops and reports unlocked, and
                        // that answer is cached.
                        if (manager == null) {
                            break;
                        }
                        try {
                            // Only a user that is running but not unlocked counts as locked. A
                            // user that is not running reports unlocked.
                            if (!manager.isUserUnlocked() && manager.isUserRunning(Process.myUserHandle())) {
                                isUnlocked = false;
                            }
                        } catch (NullPointerException e) {
                            // Drop the cached manager and try again with a fresh one.
                            userManager = null;
                            attempt++;
                            continue;
                        }
                    } else {
                        // Reached after two NullPointerExceptions. The result is false and is not
                        // cached, so the next call checks again.
                        isUnlocked = false;
                    }
                    if (isUnlocked) {
                        userManager = null;
                    }
                    break;
                }
                if (isUnlocked) {
                    unlockedCache = isUnlocked;
                }
                return isUnlocked;
            }
        }
        return true;
    }
}
