package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * The ids the app is known by to its services; an id not learnt yet is null.
 */
public class SessionCounter {

    public enum IdType {
        ADVERTISING_ID,
        HASHED_OPERA_MINI_UID,
        LEANPLUM_ID,
        APPS_FLYER_ID
    }

    public final Map<IdType, String> ids = new EnumMap<>(IdType.class);

    public synchronized String getId(IdType type) {
        return ids.get(type);
    }
}
