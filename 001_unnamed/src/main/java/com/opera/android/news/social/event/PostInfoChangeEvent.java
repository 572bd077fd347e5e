/*
 * Holds a single mutable Post field and no behaviour: a plain carrier object.
 */
package com.opera.android.news.social.event;

import unnamed.Post;

public class PostInfoChangeEvent {
    public Post post;
}
