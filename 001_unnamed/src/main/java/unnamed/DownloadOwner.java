package unnamed;

/**
 * What started a download: the page or player that the confirmation sheet can hand the file back
 * to.
 */
public interface DownloadOwner {
}
