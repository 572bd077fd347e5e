package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * 会话工厂Lambda函数-创建一个UrlParser对象
 */
public final class SessionFactoryLambda extends Lambda implements Function2<CoroutineContextData, ObjectArrayHolder, UrlParser> {
    /**
     * Stateless, so one shared instance serves all calls; both arguments are ignored and each call
     * returns a new UrlParser.
     */
    public static final SessionFactoryLambda INSTANCE = new SessionFactoryLambda();

    public SessionFactoryLambda() {
        super(2);
    }

    @Override
    public UrlParser invoke(CoroutineContextData CoroutineContextData, ObjectArrayHolder ObjectArrayHolder) {
        return new UrlParser();
    }
}
