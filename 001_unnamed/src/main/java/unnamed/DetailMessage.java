package unnamed;

// An element of a record's repeated field; no caller reads its members, so it has none yet.
public class DetailMessage {
}
