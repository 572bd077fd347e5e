package unnamed;

import com.facebook.GraphRequest;

/**
 * Declares no members of its own.
 */
public final class EmptyRequestCallback implements GraphRequest.e {
}
