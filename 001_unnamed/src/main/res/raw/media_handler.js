// Plays, pauses and seeks the page's audio and video elements for the browser.
(function() {
    function elementsFor(url) {
        var all = document.querySelectorAll('video, audio');
        var found = [];
        for (var i = 0; i < all.length; i++) {
            if (!url || url === location.href || all[i].currentSrc === url || all[i].src === url) {
                found.push(all[i]);
            }
        }
        return found;
    }
    window['PARAM_MEDIA_HANDLER_OBJECT_NAME'] = {
        playFromPosition: function(url, seconds) {
            elementsFor(url).forEach(function(e) {
                e.currentTime = seconds;
                e.play();
            });
        },
        pause: function(url) {
            elementsFor(url).forEach(function(e) {
                e.pause();
            });
        },
        removeScriptAndPlay: function(pageUrl) {
            delete window['PARAM_MEDIA_HANDLER_OBJECT_NAME'];
            elementsFor(pageUrl).forEach(function(e) {
                e.play();
            });
        }
    };
})();
