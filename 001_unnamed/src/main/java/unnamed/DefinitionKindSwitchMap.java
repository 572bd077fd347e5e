/*
 * Lookup table indexed by DefinitionKind ordinal that maps Single, Factory and Scoped to the case
 * numbers 1, 2 and 3; any other constant keeps the default 0.
 */
package unnamed;

public final class DefinitionKindSwitchMap {
    // Maps DefinitionKind constants to switch case indexes.
    public static final int[] $SwitchMap$unnamed$DefinitionKind = new int[DefinitionKind.values().length];

    static {
        $SwitchMap$unnamed$DefinitionKind[DefinitionKind.Single.ordinal()] = 1;
        $SwitchMap$unnamed$DefinitionKind[DefinitionKind.Factory.ordinal()] = 2;
        $SwitchMap$unnamed$DefinitionKind[DefinitionKind.Scoped.ordinal()] = 3;
    }
}
