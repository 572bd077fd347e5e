package unnamed;

import io.reactivex.subjects.BehaviorSubject;

/**
 * The package name the sharing lists are narrowed to; "no_package_info" resolves every item as an
 * app package.
 */
public class PackageFilterSource {
    public final BehaviorSubject<String> packageNames = BehaviorSubject.createDefault("no_package_info");
}
