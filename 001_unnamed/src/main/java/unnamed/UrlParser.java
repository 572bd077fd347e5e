/*
 * Parses a string into a java.net.URL, returning null instead of throwing when the string is
 * malformed or null.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlParser implements AllowedSchemes {	
    public final URL parseUrl(String url) {
    	URL ret = null;
    	try {
    		ret = new URL(url);
    	} catch (MalformedURLException e) {
    		// Invalid input yields null
    	}
    	
        return ret;
    }   
}
