package unnamed;

/**
 * How a definition supplies its instance: one shared, a new one each time, or one per scope.
 */
public enum DefinitionKind {
    Single, Factory, Scoped
}
