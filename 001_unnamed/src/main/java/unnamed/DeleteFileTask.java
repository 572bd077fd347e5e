/*
 * Runnable that recursively deletes the given file or directory tree when run.
 */
package unnamed;

import java.io.File;

public final class DeleteFileTask implements Runnable {
  public final File file;

  public DeleteFileTask(File file) {
    this.file = file;
  }

  @Override
  public void run() {
    AdUrlUtils.deleteRecursively(file);
  }
}
