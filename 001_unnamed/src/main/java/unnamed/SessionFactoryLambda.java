/*
 * Koin definition function of arity 2. It ignores its scope and parameters and returns a new
 * UrlParser on every call. INSTANCE is one shared instance of the function.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * 会话工厂Lambda函数-创建一个UrlParser对象
 */
public final class SessionFactoryLambda extends Lambda<UrlParser> implements Function2<Scope, ParametersHolder, UrlParser> {
    public static final SessionFactoryLambda INSTANCE = new SessionFactoryLambda();

    public SessionFactoryLambda() {
        super(2);
    }

    @Override
    public UrlParser invoke(Scope CoroutineContextData, ParametersHolder ObjectArrayHolder) {
        return new UrlParser();
    }
}
