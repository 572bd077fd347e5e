package unnamed;

/**
 * The testing category this install reports to the server; null unless one was set.
 */
public class TestingManager {
    public static TestingManager instance;

    public String category;

    public static TestingManager getInstance() {
        if (instance == null) {
            instance = new TestingManager();
        }
        return instance;
    }

    public String getCategory() {
        return category;
    }
}
