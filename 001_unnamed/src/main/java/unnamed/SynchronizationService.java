package unnamed;

/**
 * Brings the extended history library's sites, domains and keywords in line with the remote
 * configuration, as its container provides it.
 */
public interface SynchronizationService {
}
