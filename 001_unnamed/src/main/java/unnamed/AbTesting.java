/*
 * Tracks which A/B test group this client belongs to, using content delivered through the
 * AB_TESTING push channel. Stored or decoded bytes go through readConfig into an AbTestingConfig.
 * onContentReady hands that config to AbTestingManager.update, and onContentChanged hands it to
 * AbTestingManager.load with invalidation. The manager keeps the current TestGroup in an atomic
 * reference and persists a "client_test_activated" preference; an active group is admitted only
 * when its "test" parameter is one of knownTests. The public getters at the end call
 * getContentSafely and then read that current group.
 */
package unnamed;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.opera.android.loc.Localize;
import com.opera.android.settings.SettingsManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class AbTesting extends Warmup {

    /**
     * A/B testing data as read from the stored content.
     */
    public static class AbTestingConfig {
        /**
         * Comes from bit 0 of the leading flags byte read by readConfig; an inactive group can
         * still become current but never matches findGroup.
         */
        public final boolean active;
        public final String testInfo;
        public final String[] paramNames;
        public final String[] paramValues;
        /**
         * True only for createDefault's config and the no-arg constructor; readConfig always
         * passes false, so update routes parsed content into load.
         */
        public final boolean isNewUser;

        public AbTestingConfig() {
            active = false;
            testInfo = null;
            paramNames = null;
            paramValues = null;
            isNewUser = true;
        }

        public AbTestingConfig(boolean active, String testInfo, String[] paramNames, String[] paramValues, boolean isNewUser) {
            this.active = active;
            this.testInfo = testInfo;
            this.paramNames = paramNames;
            this.paramValues = paramValues;
            this.isNewUser = isNewUser;
        }
    }

    /**
     * Test group with its parameters.
     */
    public static class TestGroup {
        public final String name;
        public final boolean active;
        public final Map<String, String> params;

        /**
         * paramValues must be at least as long as paramNames, since values are read by the same
         * index. A repeated name keeps the value paired with its last occurrence. With null
         * paramNames, params stays null.
         */
        public TestGroup(String name, boolean active, String[] paramNames, String[] paramValues) {
            this.name = name;
            this.active = active;
            if (paramNames == null) {
                this.params = null;
            } else {
                this.params = new HashMap<>(paramNames.length);
                for (int i = 0; i < paramNames.length; i++) {
                    this.params.put(paramNames[i], paramValues[i]);
                }
            }
        }

        public boolean isBlank() {
            return TextUtils.isEmpty(name);
        }
    }

    public static class AbTestingManager {

        /**
         * Blank name, inactive, no params: the "no test" state set whenever a group is rejected or
         * an active group fails the known-test check.
         */
        public static final TestGroup NO_GROUP = new TestGroup("", false, null, null);
        /**
         * Inactive, so findGroup never returns it, but getGroupName reports "new_user" while it is
         * current.
         */
        public static final TestGroup NEW_USER_GROUP = new TestGroup("new_user", false, null, null);
        /**
         * Null when NativeSettings has no settings, "" when its settings row is null, otherwise
         * the row's abTest value. Any non-empty value overrides the group name in getGroupName and
         * the test parameter in getTestParam.
         */
        public final String mockedTest;
        public final Set<String> knownTests = new HashSet<>(Arrays.asList("hindi-news", "adblock-onboarding", "language-card", "ad_style", "comp_dialog", "speeddial_test"));
        public final AtomicReference<TestGroup> currentGroup = new AtomicReference<>();
        public final SharedPreferences prefs = AppServices.getPreferences(PrefCategory.GENERAL);

        /**
         * While set, an active current group cannot be replaced and an active new group cannot be
         * admitted (see isAllowed and isNotLocked).
         */
        public volatile boolean locked;
        /**
         * When set, isActivated returns false and getTestName returns null, so no active group
         * counts as a known test.
         */
        public volatile boolean disabled;

        public AbTestingManager() {
            String mocked;
            if (NativeSettings.DEFAULT.hasSettings()) {
                NativeSettings.SettingsRow settings = NativeSettings.DEFAULT.settings;
                mocked = settings != null ? settings.abTest : "";
            } else {
                mocked = null;
            }
            mockedTest = mocked;
        }

        public static TestGroup getGroup(AbTestingManager mgr, String testName) {
            return mgr.findGroup(testName);
        }

        public static boolean hasParam(AbTestingManager mgr, String testId, String paramName, String paramValue) {
            TestGroup testGroup = mgr.findGroup(testId);
            return testGroup != null && paramValue.equals(testGroup.params.get(paramName));
        }

        /**
         * Returns the current group only when it is active and its known test name equals testId,
         * so callers need no separate activity check; testId must be non-null.
         */
        public final TestGroup findGroup(String testId) {
            TestGroup group = currentGroup.get();
            return group != null && group.active && testId.equals(getTestName(group)) ? group : null;
        }

        /**
         * A config flagged as a new user bypasses load: on the bootstrap (first-run) pass the
         * group becomes NEW_USER_GROUP, otherwise NO_GROUP.
         */
        public void update(AbTestingConfig testConfig, boolean isBootstrap) {
            if (testConfig.isNewUser) {
                currentGroup.set(isBootstrap ? NEW_USER_GROUP : NO_GROUP);
            } else {
                load(testConfig, false);
            }
        }

        /**
         * The preference defaults to true, so a fresh install counts as activated until load
         * stores false.
         */
        public final boolean isActivated() {
            return !disabled && prefs.getBoolean("client_test_activated", true);
        }

        /**
         * Inactive groups pass unconditionally; an active group also needs a known test name and
         * an unlocked manager.
         */
        public final boolean isAllowed(TestGroup group) {
            return !group.active || (getTestName(group) != null && !locked);
        }

        public final boolean isNotLocked(TestGroup group) {
            return !group.active || !locked;
        }

        public void load(AbTestingConfig testConfig, boolean isInvalidated) {
            // Changed content that is active clears the activation flag, so the isActivated check
            // below fails and the new group must also pass accept(...).
            if (isInvalidated && testConfig.active) {
                prefs.edit().putBoolean("client_test_activated", false).apply();
            }

            TestGroup newGroup = new TestGroup(testConfig.testInfo, testConfig.active, testConfig.paramNames, testConfig.paramValues);
            TestGroup previous = currentGroup.get();
            boolean accept = isActivated();

            // The || short-circuits, so the locale and glyph checks in accept(...) run only when
            // the client is not activated. The branches then decide whether the transition is
            // allowed. Example: with no current group and an active new group whose "test" is
            // "ad_style", locked false makes isAllowed true, so the group is accepted.
            if (accept || accept(newGroup)) {
                TestGroup current = currentGroup.get();
                if (current == null || current.isBlank()) {
                    accept = newGroup.isBlank() || isAllowed(newGroup);
                } else if (newGroup.isBlank()) {
                    accept = !current.active || isNotLocked(current);
                } else {
                    accept = isNotLocked(current) && isAllowed(newGroup);
                }
            } else {
                accept = false;
            }

            if (accept) {
                // Blank or inactive groups are stored as they are; an active group without a known
                // test name collapses to NO_GROUP.
                if (newGroup.isBlank() || !newGroup.active) {
                    setGroup(newGroup);
                } else {
                    setGroup(getTestName(newGroup) != null ? newGroup : NO_GROUP);
                }
            } else {
                // On rejection the group is cleared, unless the previous group is active and the
                // manager is locked; in that case the previous group is kept.
                if (previous == null || isNotLocked(previous)) {
                    setGroup(NO_GROUP);
                }
            }
        }

        // If returns false, the new test won't apply
        private boolean accept(TestGroup newTest) {
            // An active "hindi-news" needs an English UI language. An active "language-card" needs
            // English plus glyph support for two specific characters. Every other test, and any
            // inactive group, passes.
            String testName = getTestName(newTest);
            if (newTest.active) {
                if ("hindi-news".equals(testName)) {
                    return "en".equals(DeviceUtils.normalizeLanguage(Localize.parseLocale(Localize.getLanguageCode())));
                } else if ("language-card".equals(testName)) {
                    if ("en".equals(DeviceUtils.normalizeLanguage(Localize.parseLocale(Localize.getLanguageCode())))) {
                        GlyphCounter glyphCounter = GlyphCounter.create();
                        return glyphCounter.hasGlyph("\u0b85") && glyphCounter.hasGlyph("\u0905");
                    } else {
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Filters getTestParam through knownTests. Because the literal "mocked_test" is not in
         * that set, this returns null whenever mockedTest is non-empty.
         */
        public final String getTestName(TestGroup group) {
            if (disabled) return null;
            String testName = getTestParam(group);
            return testName != null && knownTests.contains(testName) ? testName : null;
        }

        public final String getTestParam(TestGroup group) {
            if (!TextUtils.isEmpty(mockedTest)) {
                return "mocked_test";
            } else if (group == null || !group.active || group.params == null) {
                return null;
            }
            return group.params.get("test");
        }

        /**
         * Storing an active, non-blank group with a known test name sets the activation flag back
         * to true if it was false.
         */
        public final void setGroup(TestGroup group) {
            this.currentGroup.set(group);
            if (group != null && !group.isBlank() && group.active) {
                String testName = getTestName(group);
                if (testName != null && !isActivated()) {
                    prefs.edit().putBoolean("client_test_activated", true).apply();
                }
            }
        }
    }

    public static final PushChannel TYPE = PushChannel.AB_TESTING;

    public static AbTesting getInstance() {
        return TYPE.getChannel();
    }

    public final AbTesting.AbTestingManager manager;

    public AbTesting() {
        super(TYPE, StorageFiles.StorageType.GENERAL, "AbTesting", 0);
        this.manager = new AbTesting.AbTestingManager();
    }

    @Override
    public Object createDefault() {
        return new AbTesting.AbTestingConfig(false, null, null, null, true);
    }

    @Override
    public Object readContent(InputStream input, int size, int version) throws IOException {
        return readConfig(input);
    }

    @Override
    public void onContentReady(Object data) {
        // isFirstRun decides whether a new-user config becomes NEW_USER_GROUP or NO_GROUP.
        AbTestingConfig config = (AbTesting.AbTestingConfig) data;
        SettingsManager settings = LeanplumManager.getSettingsManager();
        this.manager.update(config, settings.isFirstRun());
        // Counted down only after the manager has been updated, so the group is already set by the
        // time the latch opens.
        loadedLatch.countDown();
    }

    public AbTestingConfig readConfig(InputStream input) throws IOException {
        // Stream layout: one flags byte (bit 0 means active), the test info string, an unsigned
        // count byte (0 to 255), then that many name and value string pairs. For flags 0x03 and
        // count 2, four strings follow the info string and active is true.
        int flags = BrowserUtils.readUnsignedByte(input);
        boolean activated = (flags & 1) != 0;
        String testInfo = BrowserUtils.readString(input);
        int paramCount = BrowserUtils.readUnsignedByte(input);
        String[] paramNames = new String[paramCount];
        String[] paramValues = new String[paramCount];
        for (int i = 0; i < paramCount; i++) {
            paramNames[i] = BrowserUtils.readString(input);
            paramValues[i] = BrowserUtils.readString(input);
        }
        return new AbTesting.AbTestingConfig(activated, testInfo, paramNames, paramValues, false);
    }

    @Override
    public void onContentChanged(Object data) {
        AbTestingConfig config = (AbTestingConfig) data;
        this.manager.load(config, true);
    }

    @Override
    public Object decode(byte[] content) throws IOException {
        InputStream bis = new ByteArrayInputStream(content);
        return readConfig(bis);
    }

    @Override
    public void onContentLoaded(Object data) {
        SessionTracker.enableFlags(2097152);
    }

    /**
     * A non-empty mocked test takes precedence. Otherwise the current group's name is returned,
     * with "" for no group or a null name.
     */
    public String getGroupName() {
        getContentSafely();
        AbTesting.AbTestingManager mgr = this.manager;
        if (!TextUtils.isEmpty(mgr.mockedTest)) {
            return mgr.mockedTest;
        }
        AbTesting.TestGroup testGroup = mgr.currentGroup.get();
        if (testGroup != null)
            return testGroup.name != null ? testGroup.name : "";
        else
            return "";
    }

    public boolean shouldShowLanguageCard() {
        getContentSafely();
        // True only while "language-card" is the active current group and its "show_card"
        // parameter equals "true".
        return AbTestingManager.hasParam(this.manager, "language-card", "show_card", "true");
    }

    /**
     * Returns the "delay" parameter only while "comp_dialog" is the active current group,
     * otherwise null.
     */
    public String getDelay() {
        getContentSafely();
        TestGroup group = AbTestingManager.getGroup(this.manager, "comp_dialog");
        if (group != null && group.params != null)
            return group.params.get("delay");
        return null;
    }
}
