/*
 * Base for lambda objects that report their fixed arity through size2 and build toString through
 * the shared reflection helper, checking the text is non-null.
 */
package unnamed;

import java.io.Serializable;

public abstract class AbstractLambda<R> implements SizedResult<R>, Serializable {
    public final int arity;

    public AbstractLambda(int arity) {
        this.arity = arity;
    }

    @Override // unnamed.SizedResult
    public int size2() {
        return this.arity;
    }

    @Override
    public String toString() {
        String rendered = TypeHelper.reflection.renderLambdaToString(this);
        NullSafeEquality.checkNotNullExpression(rendered, "Reflection.renderLambdaToString(this)");
        return rendered;
    }
}
