// Reports the page's audio and video elements and links to media files to the browser (its
// "MediaPlaybackHandler" interface), and plays, pauses and seeks them for the browser.
(function() {
    var MEDIA_FILE = /\.(mp3|m4a|aac|ogg|oga|opus|wav|flac|mp4|m4v|webm|mkv|3gp|avi|mov)(\?|#|$)/i;
    var VIDEO_FILE = /\.(mp4|m4v|webm|mkv|3gp|avi|mov)(\?|#|$)/i;
    function report(urls, type) {
        if (urls.length && window.MediaPlaybackHandler) {
            MediaPlaybackHandler.onMediaElementFound(urls, document.title, type, location.href);
        }
    }
    var media = document.querySelectorAll('video, audio');
    for (var i = 0; i < media.length; i++) {
        var urls = [];
        if (media[i].currentSrc || media[i].src) {
            urls.push(media[i].currentSrc || media[i].src);
        }
        var sources = media[i].querySelectorAll('source[src]');
        for (var j = 0; j < sources.length; j++) {
            urls.push(sources[j].src);
        }
        report(urls, media[i].tagName.toLowerCase());
    }
    var links = document.querySelectorAll('a[href]');
    for (var k = 0; k < links.length; k++) {
        var path = links[k].pathname || '';
        if (MEDIA_FILE.test(path)) {
            report([links[k].href], VIDEO_FILE.test(path) ? 'video' : 'audio');
        }
    }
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
