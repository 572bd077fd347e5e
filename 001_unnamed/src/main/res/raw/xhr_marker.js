// Marks the page's XMLHttpRequests for the Turbo proxy: nothing to mark in this build.
