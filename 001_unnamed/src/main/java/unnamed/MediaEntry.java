/*
 * A news feed item that carries a list of media URIs and image specs. The first URI is passed to
 * the base item, and both lists are kept as unmodifiable views. hasThumbnail reports whether any
 * image spec has a thumbnail URI.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class MediaEntry extends NewsFeedItem {

  public final List<Uri> uris;
  public final List<ImageSpec> thumbnails2;

  public MediaEntry(
      String id,
      String cacheKey,
      String title,
      Uri uri,
      long date,
      String category,
      String documentId,
      int likeCount,
      int dislikeCount,
      int viewCount,
      int commentCount,
      String contentMode,
      String trackingId,
      List<Reaction> reactions,
      String[] pickerGroups,
      Uri sourceUri,
      String publisher,
      List<Uri> uris,
      List<ImageSpec> thumbnails,
      PublisherInfo publisherInfo,
      long sourceTime,
      ArticleKey articleKey,
      List<FeedbackEntry> dislikeFeedback,
      List<FeedbackEntry> likeFeedback,
      NewsTabFeedSpec iconInfo,
      int sourceTz,
      Uri originalUrl) {
    // uris.get(0) throws on an empty list, so callers must pass at least one URI. A null list
    // throws NullPointerException.
    super(
      id,
      cacheKey,
        "",
      title,
      uris.get(0),
      ArticleOpenTypes.OpenType.NONE,
      Uri.EMPTY,
      Uri.EMPTY,
      uri,
      date,
      category,
      documentId,
      likeCount,
      dislikeCount,
      viewCount,
      commentCount,
      contentMode,
      trackingId,
      reactions,
      pickerGroups,
      sourceUri,
      publisher,
      publisherInfo,
      sourceTime,
      articleKey,
      dislikeFeedback,
      likeFeedback,
      iconInfo,
      sourceTz,
      originalUrl);



    // unmodifiableList wraps the caller's lists without copying them, so later changes the caller
    // makes still show through these fields.
    this.uris = Collections.unmodifiableList(uris);
    this.thumbnails2 = Collections.unmodifiableList(thumbnails);
  }

  public boolean hasThumbnail() {
    // Returns true at the first spec with a non-null thumbnail URI; an empty list gives false.
    for (ImageSpec thumbnail : thumbnails2) {
      if (thumbnail.thumbnailUri != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Describes one image by its URI, its optional thumbnail and source URIs, a title, and a width
   * and height.
   */
  public static class ImageSpec {
    public final Uri uri;
    public final Uri thumbnailUri;
    public final Uri sourceUri;
    public final String title;
    public final int width;
    public final int height;

    public ImageSpec(
        Uri uri,
        Uri thumbnailUri,
        Uri sourceUri,
        String title,
        int width,
        int height) {
      this.uri = uri;
      this.thumbnailUri = thumbnailUri;
      this.sourceUri = sourceUri;
      this.title = title;
      this.width = width;
      this.height = height;
    }
  }
}
