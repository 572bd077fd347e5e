// Fullscreen fix for the Chromium 73 WebView: nothing to change in this build.
