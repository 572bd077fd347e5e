/*
 * Mutable record of a file's size, modification time, hash and verified flag.
 */
package com.opera.android.androidnearby.model;

import unnamed.TimestampValue;

public class FileHashData {
    public long fileSize;
    public TimestampValue hash;
    public long lastModified;
    public boolean verified;
}
