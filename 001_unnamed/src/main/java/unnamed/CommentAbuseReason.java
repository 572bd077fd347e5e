/*
 * Models the reasons a comment can be reported for abuse, each pairing a string resource for its
 * label with an integer code. Six shared constants cover the known reasons, and getOrderedReasons
 * lists them in display order. Equality and hashing use only the integer code, so two instances
 * with the same code are equal even when their label resources differ.
 */
package unnamed;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentAbuseReason {
    public static final CommentAbuseReason OTHER = new CommentAbuseReason(R.string.comments_abuse_other, 0);
    public static final CommentAbuseReason SPAM = new CommentAbuseReason(R.string.comments_abuse_spam, 1);
    public static final CommentAbuseReason VULGAR = new CommentAbuseReason(R.string.comments_abuse_vulgar, 2);
    public static final CommentAbuseReason RUDE = new CommentAbuseReason(R.string.comments_abuse_rude, 3);
    public static final CommentAbuseReason OFFENSIVE =
            new CommentAbuseReason(R.string.comments_abuse_offensive, 4);
    public static final CommentAbuseReason RACIAL = new CommentAbuseReason(R.string.comments_abuse_racial, 5);

    public final int stringResId;
    public final int value;

    public CommentAbuseReason(int stringResId, int value) {
        this.value = value;
        this.stringResId = stringResId;
    }

    /**
     * Builds a new read-only list on each call. The order is not the code order: OTHER has code 0
     * but is placed last, after SPAM through RACIAL.
     */
    public static List<CommentAbuseReason> getOrderedReasons() {
        List<CommentAbuseReason> list = new ArrayList<>();
        list.add(SPAM);
        list.add(VULGAR);
        list.add(RUDE);
        list.add(OFFENSIVE);
        list.add(RACIAL);
        list.add(OTHER);
        return Collections.unmodifiableList(list);
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Comparing classes exactly, rather than using instanceof, means a subclass instance never
        // equals a CommentAbuseReason that has the same code.
        if (object == null || CommentAbuseReason.class != object.getClass()) {
            return false;
        }
        return value == ((CommentAbuseReason) object).value;
    }

    public int hashCode() {
        return value;
    }
}
