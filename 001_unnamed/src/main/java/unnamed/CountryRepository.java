/*
 * Fetches the supported countries over HTTP and parses the JSON reply into country entries plus a
 * fallback country code. fetchCountries enqueues a GET on the countries path with the emitter as
 * the request's target, then maps the response through parseCountries.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryRepository
{
    public static class CountryList
    {
        public final List<CountryEntry> countries;
        public final String fallbackCountry;

        public CountryList(List<CountryEntry> countries, String fallbackCountry)
        {
            this.countries = countries;
            this.fallbackCountry = fallbackCountry;
        }
    }

    public final HttpClient client;

    public CountryRepository(HttpClient client)
    {
        this.client = client;
    }

    public Observable2<CountryList> fetchCountries()
    {
        return Observable2.create((SingleOnSubscribe<HttpResponse>) emitter -> {
            client.enqueue(new HttpGetRequest(
                    Uri.parse("https://api.example/").buildUpon().appendPath("countries").toString(),
                    emitter));
        }).map(CountryRepository::parseCountries);
    }

    public static CountryList parseCountries(HttpResponse response) throws CountryParseException
    {
        try
        {
            byte[] bytes = response.getBody();
            Checks.requireNonNull(bytes, "body is null");
            // On Android the default charset used by this constructor is UTF-8.
            String content = new String(bytes);
            JSONObject root = new JSONObject(content);
            JSONObject countriesObject = root.getJSONObject("supportedCountries");
            List<CountryEntry> countries = new ArrayList<>(countriesObject.length());
            // Each key of supportedCountries becomes an entry id, and the list follows the
            // object's key iteration order.
            Iterator<String> ids = countriesObject.keys();
            while (ids.hasNext())
            {
                String countryId = ids.next();
                countries.add(parseCountry(countryId, countriesObject.getJSONObject(countryId)));
            }
            // The fallback and every id are lower-cased with Locale.US, so a reply with key "DE"
            // and fallbackCountry "US" yields id "de" and fallback "us".
            String fallbackCountry = root.getString("fallbackCountry").toLowerCase(Locale.US);
            return new CountryList(countries, fallbackCountry);

        }
        catch (JSONException e)
        {
            // Any JSON error, such as a missing key or a wrong value type, becomes a
            // CountryParseException; the original exception is not kept as its cause.
            throw new CountryParseException("Invalid JSON data.");
        }
    }

    public static CountryEntry parseCountry(String id, JSONObject object) throws JSONException
    {
        String flagUrl = AppUtils.toAbsoluteUrl(object.getString("flagPath"));
        return new CountryEntry(id.toLowerCase(Locale.US), flagUrl);
    }
}
