package unnamed;

/**
 * Told how posting a comment or reply ended: the article it was posted on and the posting user,
 * or a failure.
 */
public interface PostCallback {
    void onSuccess(String articleUrl, Payload user);

    void onFailure();
}
