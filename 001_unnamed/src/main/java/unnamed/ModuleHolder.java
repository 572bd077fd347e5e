/*
 * Module that only keeps the ModuleDependency passed to its constructor.
 */
package unnamed;

@KeepAnnotation
public final class ModuleHolder
extends BaseModule {
    public final ModuleDependency dependency;

    public ModuleHolder(ModuleDependency dependency) {
        this.dependency = dependency;
    }
}
