package unnamed;

/**
 * The news a standalone card stands for; no caller uses a member of it yet (plainest form).
 */
public interface NewsScope {
}
