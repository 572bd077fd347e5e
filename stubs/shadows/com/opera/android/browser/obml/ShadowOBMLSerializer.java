// Stands in for the native library behind OBMLSerializer (the OBML renderer's saved documents): the
// URL of the document a file holds, as ShadowOBMLView saves one (its URL on the first line).
package com.opera.android.browser.obml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@Implements(OBMLSerializer.class)
public class ShadowOBMLSerializer {
    /** The URL of the document saved in the file at the path, or null for a file that holds none. */
    @Implementation
    protected static String getCachedObmlUrl(String path) {
        try {
            List<String> lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
            return lines.isEmpty() ? null : lines.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}
