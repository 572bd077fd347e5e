/*
 * Carries one UserProfile, and the nested handler copies that profile's followed flag onto each
 * list entry for the same user, whether the entry is a profile or a post published by that user.
 */
package com.opera.android.news.social.event;

import unnamed.ActionItemList;
import unnamed.FlaggedValue;
import unnamed.Post;
import unnamed.Timed;
import unnamed.UserProfile;

public class UserFollowEvent {

    public UserProfile user;

    /**
     * Copies the follow state of the event's user onto matching list entries.
     */
    public static class FollowHandler {
        public final ActionItemList entries;

        public FollowHandler(ActionItemList entries) {
            this.entries = entries;
        }

        @Timed
        public void onUserFollow(UserFollowEvent event) { // should update all posts on this user
            for (FlaggedValue entry : entries) {
                if (entry.value instanceof UserProfile) {
                    UserProfile profile = (UserProfile) entry.value;
                    if (profile.originalPortrait.equals(event.user.originalPortrait)) {
                        profile.followed = event.user.followed;
                        entries.notifyItemChanged(entry);
                    }
                } else if (entry.value instanceof Post) {
                    Post post = (Post) entry.value;
                    if (post.publisher.originalPortrait.equals(event.user.originalPortrait)) {
                        post.publisher.followed = event.user.followed;
                        entries.notifyItemChanged(entry);
                    }
                }
            }
        }
    }
}
