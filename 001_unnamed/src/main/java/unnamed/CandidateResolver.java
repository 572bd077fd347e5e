/*
 * Matches a requested feed id against a fixed list of candidates, preferring a form whose language
 * part carries the country suffix.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CandidateResolver {
    public final List<FeedId> candidates;

    public CandidateResolver(final Collection<FeedId> candidatesCollection) {
        // The list is a copy, so later changes to the passed collection don't affect matching.
        this.candidates = new ArrayList<>(candidatesCollection);
    }

    public final FeedId resolve(final FeedId candidate) {
        if (candidate != null) {
            // For country "ua" and language "uk" this tries FeedId("ua", "uk-ua") first; a match
            // relies on FeedId equality.
            final FeedId uaFeedId = new FeedId(candidate.country, candidate.language + "-" + candidate.country);
            if (this.candidates.contains(uaFeedId)) {
                return uaFeedId;
            }
            if (this.candidates.contains(candidate)) {
                return candidate;
            }
        }
        // Reached for a null candidate or when neither form is listed.
        return null;
    }
}
