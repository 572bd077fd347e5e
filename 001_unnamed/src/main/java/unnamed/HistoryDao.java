package unnamed;

/**
 * Room accessor of the file sharing history table; HistoryDaoImpl implements it.
 */
public interface HistoryDao {
}
