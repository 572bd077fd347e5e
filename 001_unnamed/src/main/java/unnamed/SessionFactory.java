package unnamed;

public final class SessionFactory extends n47 implements f47
{
    public static final SessionFactory INSTANCE = new SessionFactory();

    public SessionFactory() {
        // The superclass is given 2, matching the two arguments taken by a.
        super(2);
    }

    @Override
    public Object a(Object first, Object second)
    {
        // Both arguments are cast but unused; every call returns a fresh, empty ResultBundle.
        CoroutineContextData bundle = (CoroutineContextData) first;
        ObjectArrayHolder data = (ObjectArrayHolder) second;
        return new ResultBundle();
    }
}
