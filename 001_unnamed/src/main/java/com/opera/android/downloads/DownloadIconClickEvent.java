package com.opera.android.downloads;

public class DownloadIconClickEvent {
}
