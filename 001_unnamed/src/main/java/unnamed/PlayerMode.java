package unnamed;

public enum PlayerMode {
    STANDARD
}
