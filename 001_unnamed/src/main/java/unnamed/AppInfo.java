package unnamed;

import android.content.Context;

public class AppInfo{
	
	public Context context;
	public String name;
	public String label;
	public String url;
	public String token;
	public double price = 0.0;
	public int status = 0;
	/**
	 * Only the full constructor sets this to true. The shorter ones leave it false.
	 */
	public Boolean loaded = false;

	/**
	 * Only context, name and status are stored here. Label, url and token stay null.
	 */
	public AppInfo(Context package1, String package2, int status2, String label2, String url2, String token2) {
		context = package1;
		name = package2;
		status = status2;
		
		loaded = false;
	}

	public AppInfo(Context package1, String package2, String url2) {
		context = package1;
		name = package2;
		loaded = false;
	}
	
	/**
	 * Stores context, price, url, token, label and status. Name and the other arguments are not
	 * kept, so name stays null.
	 */
	public AppInfo(Context context2, String package2, String version, String title, String description2, double price2, String publicKey, String token2, String label2, String url2, int status2, String buyer) {
		
		context = context2;
		price = price2;
		
		this.url = url2;
		this.token = token2;
		this.label = label2;
		this.status = status2;
		
		loaded = true;
	}
}
