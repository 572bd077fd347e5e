package unnamed;

import java.util.List;

/**
 * The cities the news server offers local news for, in its order.
 */
public class CityList {
    public final List<CityEntry> cities;

    public CityList(List<CityEntry> cities) {
        this.cities = cities;
    }

    /** Null when no city has this id. */
    public CityEntry findCity(String id) {
        for (CityEntry city : cities) {
            if (city.id.equals(id)) {
                return city;
            }
        }
        return null;
    }
}
