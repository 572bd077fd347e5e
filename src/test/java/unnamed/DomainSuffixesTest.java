package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class DomainSuffixesTest {
    @Before
    public void loadRules() throws Exception {
        DomainSuffixes.rules.clear();
        DomainSuffixes.loadSuffixList(new BufferedReader(new StringReader("uk co org\ncom\n")));
        DomainSuffixes.loaded = true;
    }

    @After
    public void forgetRules() {
        DomainSuffixes.rules.clear();
        DomainSuffixes.loaded = false;
    }

    /** Pages of one site share cookies and permissions: the suffix decides where a site ends. */
    @Test
    public void listedSecondLevelLabelsBelongToTheSuffix() {
        assertEquals("co.uk", DomainSuffixes.getRegistrableDomain(RuntimeEnvironment.getApplication(), "news.bbc.co.uk"));
        assertEquals("uk", DomainSuffixes.getRegistrableDomain(RuntimeEnvironment.getApplication(), "www.example.uk"));
        assertEquals("com", DomainSuffixes.getRegistrableDomain(RuntimeEnvironment.getApplication(), "m.example.com"));
    }

    @Test
    public void unlistedTopLevelDomainsAndBareHostsHaveNoSuffix() {
        assertNull(DomainSuffixes.getRegistrableDomain(RuntimeEnvironment.getApplication(), "example.net"));
        assertNull(DomainSuffixes.getRegistrableDomain(RuntimeEnvironment.getApplication(), "localhost"));
    }
}
