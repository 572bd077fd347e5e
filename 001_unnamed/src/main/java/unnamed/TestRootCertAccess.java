package unnamed;

import java.lang.reflect.Method;

/**
 * Reflective access to the static methods of a network stack class that add and clear test root
 * certificates.
 */
public class TestRootCertAccess {
    public final Method addRootCertMethod;
    public final Method clearRootCertsMethod;

    public TestRootCertAccess(String className) throws CertAccessException {
        try {
            Class<?> cls = Class.forName(className);
            addRootCertMethod = cls.getMethod("addTestRootCertificate", byte[].class);
            clearRootCertsMethod = cls.getMethod("clearTestRootCertificates");
        } catch (ClassNotFoundException | NoSuchMethodException | LinkageError e) {
            throw new CertAccessException("No root certificate access in " + className, e);
        }
    }
}
