package unnamed;

/**
 * What a ViewController2 presents; the controller holds it and nothing more is asked of it.
 */
public class ResultHolder2 {
}
