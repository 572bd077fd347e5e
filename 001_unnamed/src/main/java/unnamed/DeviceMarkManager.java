/*
 * Keeps a random per-device identifier in a hidden file ".m" at the root of external storage and
 * mirrors it in the general preferences under "device-mark". The constructor reads the preference
 * on a background task. It adopts any stored value other than "no access"; otherwise it calls
 * loadDeviceMark when storage is mounted and records "no storage" when it is not. loadDeviceMark
 * needs the write-storage permission before it runs markTask, which reads or creates the file and
 * passes the result to saveMark. When no identifier can be had, status strings such as "no
 * access", "no storage" and "invalid id" are stored instead.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Environment;

import com.opera.mini.nativc.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class DeviceMarkManager implements PermissionChecker.Listener {

  public static DeviceMarkManager instance;
  /**
   * A single task instance shared by every loadDeviceMark call; loadDeviceMark does not start it
   * while its status is RUNNING.
   */
  public final AsyncTask<Void, Void, String> markTask = new AsyncTask<Void, Void, String>() {
     @Override
     public String doInBackground(Void... params) {
        // The leading dot keeps the file out of ordinary directory listings.
        String path = Environment.getExternalStorageDirectory().getPath() + "/.m";
        try {
           // Only a missing file leads to creating a new mark; every other read outcome comes from
           // readMark.
           return this.readMark(path);
        } catch (FileNotFoundException notFound) {
           // No mark stored yet: create and store a new one
           String mark = UUID.randomUUID().toString();
           // A random UUID string is 36 characters long, which is exactly what readMark expects;
           // the newline follows it.
           String line = mark + "\n";
           BufferedWriter writer = null;
           try {
              writer = new BufferedWriter(new FileWriter(path));
              writer.write(line, 0, line.length());
              writer.close();
              return mark;
           } catch (IOException writeError) {
              // A failed write yields null, which onPostExecute records as "no storage".
              return null;
           } finally {
              if (writer != null) {
                 try {
                    writer.close();
                 } catch (IOException ignored) {
                 }
              }
           }
        }
     }


     // Runs on the main thread, so saveMark and the field write happen there.
     @Override
     public void onPostExecute(String mark) {
        if (mark != null) {
           DeviceMarkManager.this.saveMark(mark);
        } else {
           DeviceMarkManager.this.saveMark("no storage");
        }

     }

     // Returns the stored mark, "invalid id" if it is malformed, or null on a read error
     public final String readMark(String path) throws FileNotFoundException {
        BufferedReader reader = null;
        try {
           reader = new BufferedReader(new FileReader(path));
           char[] buffer = new char[36];
           // A file shorter than 36 characters, or an empty one on which read returns -1, gives
           // "invalid id".
           if (reader.read(buffer) != 36) {
              return "invalid id";
           }
           return new String(buffer);
        } catch (FileNotFoundException notFound) {
           // Rethrown so that doInBackground can create the file.
           throw notFound;
        } catch (IOException readError) {
           return null;
        } finally {
           if (reader != null) {
              try {
                 reader.close();
              } catch (IOException ignored) {
              }
           }
        }
     }
  };
  /**
   * Holds the current mark or one of the status strings; it starts as "no access".
   */
  public String deviceMark = "no access";


  public DeviceMarkManager() {
     TaskRunner.execute(new AsyncTask<Void, Void, String>() {
           @Override
           public String doInBackground(Void... params) {
              // The preference read runs off the main thread.
              return AppServices.getPreferences(PrefCategory.GENERAL).getString("device-mark", null);
           }

           @Override
           public void onPostExecute(String mark) {
              // "no access" counts as not yet obtained, so it is tried again rather than kept.
              if (mark != null && !mark.equals("no access")) {
                 DeviceMarkManager.this.deviceMark = mark;
              } else if (FileCopier.isExternalStorageMounted()) {
                 DeviceMarkManager.retryMark(DeviceMarkManager.this);
              } else {
                 DeviceMarkManager.this.saveMark("no storage");
              }

           }
        }, new Void[0]);
  }

  /**
   * Without write permission, "no access" is recorded first, so a later grant can replace it
   * through saveMark.
   */
  public final void loadDeviceMark() {
     if(this.markTask.getStatus() != AsyncTask.Status.RUNNING) {
        PermissionChecker checker = AppServices.getPermissionChecker();
        if(!checker.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
           this.saveMark("no access");
           // With read granted but not write, write is requested and a grant re-enters this
           // method; with neither, this object listens for both and waits for onPermissionResult.
           if(checker.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
              AppServices.getPermissionManager().requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", new AbstractListener() {
                 @Override
                 public void onResult(boolean granted) {
                    if(granted) {
                       DeviceMarkManager.this.loadDeviceMark();
                    }

                 }
              }, R.string.missing_storage_permission);
           } else {
              checker.addListener("android.permission.WRITE_EXTERNAL_STORAGE", this);
              checker.addListener("android.permission.READ_EXTERNAL_STORAGE", this);
           }

        } else {
           TaskRunner.execute(this.markTask, new Void[0]);
        }
     }
  }

  public static void retryMark(DeviceMarkManager manager) {
     manager.loadDeviceMark();
  }

  /**
   * The preference is written only when the value changes; apply() stores it asynchronously.
   */
  public final void saveMark(String mark) {
     if(!mark.equals(this.deviceMark)) {
        this.deviceMark = mark;
        AppServices.getPreferences(PrefCategory.GENERAL).edit().putString("device-mark", mark).apply();
     }

  }

  /**
   * On a grant, this object unregisters from both permission lists so it is not called again, then
   * tries again; a denial leaves it registered.
   */
  @Override
  public void onPermissionResult(boolean granted) {
     if(granted) {
        ObserverList<PermissionChecker.Listener> writeListeners = AppServices.getPermissionChecker().listeners.get("android.permission.WRITE_EXTERNAL_STORAGE");
        if(writeListeners != null) {
           writeListeners.remove(this);
        }

        ObserverList<PermissionChecker.Listener> readListeners = AppServices.getPermissionChecker().listeners.get("android.permission.READ_EXTERNAL_STORAGE");
        if(readListeners != null) {
           readListeners.remove(this);
        }

        this.loadDeviceMark();
     }

  }
}
