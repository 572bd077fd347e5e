/*
 * Turns package data into FileItem lists for display. Installed apps without the system flag
 * become ApkItems that point at their installed APK. APK files from elsewhere are parsed and get a
 * DrawableEntry with icon, label, version code and whether that exact package version is
 * installed. loadUserApps runs the scan on the io scheduler and delivers on the main scheduler,
 * while resolveApks and resolveApkList run resolveApk over each item against the installed-package
 * list.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import io.reactivex.Flowable;

public class PackageScanner {

    public PackageManager packageManager;
    public AppExecutors scheduler;

    public PackageScanner(PackageManager packageManager, AppExecutors scheduler) {
        this.packageManager = packageManager;
        this.scheduler = scheduler;
    }

    public Flowable<List<FileItem>> loadUserApps() {
        return Flowable.fromCallable(this::getUserAppItems)
                .subscribeOn(scheduler.ioScheduler)
                .observeOn(scheduler.mainScheduler());
    }

    public <T extends FileItem> Flowable<List<FileItem>> resolveApks(Flowable<List<T>> source) {
        // The installed-package list is queried once per emitted list and shared by every item in
        // it.
        return source.map(files -> {
            List<PackageInfo> pkgs = getInstalledPackages();
            return DeviceUtils.mapList(files, (Transformer<T, FileItem>) item -> resolveApk(item, pkgs));
        });
    }

    public final FileItem toItem(PackageInfo info) {
        String name = info.applicationInfo.loadLabel(packageManager).toString();
        // The file name is the app label plus ".apk", and the size and Uri come from the installed
        // sourceDir. The entry is flagged as installed.
        return new ApkItem(name.concat(".apk"), info.applicationInfo.sourceDir, new File(info.applicationInfo.sourceDir).length(),
                Uri.fromFile(new File(info.applicationInfo.sourceDir)), new DrawableEntry(info.applicationInfo.loadIcon(packageManager),
                info.packageName, name, info.versionCode, true));
    }

    public final FileItem resolveApk(FileItem item, List<PackageInfo> pkgs) {
        String name = item.name;
        String path = item.getPath();
        // An item comes back unchanged if it lacks an apk extension (in any case), has no path, or
        // has an archive that can't be parsed.
        if ("apk".equalsIgnoreCase(DownloadUtils.getExtension(name)) && path != null) {
            PackageInfo pkgInfo = packageManager.getPackageArchiveInfo(path, 0);
            if (pkgInfo != null) {
                // Installed means the same package name and the same versionCode. For example,
                // version 5 of a package counts as not installed when version 4 is installed.
                boolean installed = DeviceUtils.containsMatch(pkgs, installedInfo -> installedInfo.packageName.equals(pkgInfo.packageName) &&
                        installedInfo.versionCode == pkgInfo.versionCode);
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                // Pointing both source dirs at the archive lets the PackageManager load the label
                // and icon from the uninstalled file.
                appInfo.sourceDir = path;
                appInfo.publicSourceDir = path;
                String label = packageManager.getApplicationLabel(appInfo).toString();
                Drawable icon = packageManager.getApplicationIcon(appInfo);
                item = item.withEntry(new DrawableEntry(icon, pkgInfo.packageName, label, pkgInfo.versionCode, installed));
            }
        }
        return item;
    }

    public List<PackageInfo> getInstalledPackages() {
        return packageManager.getInstalledPackages(0);
    }

    public List<FileItem> removeDuplicates(List<FileItem> items) {
        HashSet<DrawableEntry.Key> keySet = new HashSet<>();

        return DeviceUtils.filterList(items, item -> {
            DrawableEntry entry = item.entry;
            // Items with a null or unchecked entry are always kept. For checked entries the first
            // item with a given key stays, and later items with an equal key are dropped.
            if (entry != null && entry.checked) {
                DrawableEntry.Key key = new DrawableEntry.Key(entry.checked, entry.label, entry.timestamp);
                if (keySet.contains(key)) {
                    return false;
                }
                keySet.add(key);
            }
            return true;
        });
    }

    public final boolean isUserApp(PackageInfo info) {
        ApplicationInfo appInfo = info.applicationInfo;
        // Packages without applicationInfo are excluded along with system packages.
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    public final List<FileItem> getUserAppItems() {
        return DeviceUtils.mapList(DeviceUtils.filterList(getInstalledPackages(), this::isUserApp), this::toItem);
    }

    public <T extends FileItem> List<FileItem> resolveApkList(List<T> items) {
        // Unlike resolveApks, this queries the installed list again for each item.
        return DeviceUtils.mapList(items, (Transformer<T, FileItem>) item -> resolveApk(item, getInstalledPackages()));
    }

}
