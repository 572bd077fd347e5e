/*
 * Moves the files in the old "saved_pages" folder under the app's opera directory into the current
 * saved pages directory, replacing whatever was there, and reports success.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class SavedPagesMigration implements PasswordVault<PasswordVault.ImportOptions> {
    @Override
    public ImportResult runImport(Context context, ImportOptions listener) {
        File src = FileCopier.ensureDir(new File(AppServices.getOperaDir(), "saved_pages"));
        File dst = FileCopier.ensureDir(new File(PlatformClientInfo.SavedPages.getSavedPagesDir()));
        // The destination is emptied first, so only the moved files remain there.
        FileCopier.clearDir(dst);
        File[] files = src.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile())
                    file.renameTo(new File(dst, file.getName()));
            }
        }
        return ImportResult.SUCCESS;
    }
}
