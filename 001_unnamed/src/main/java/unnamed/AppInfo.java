/*
 * Holds one app's details (context, package name, label, URL, token, price and status) with a flag
 * that tells whether the record was filled in completely.
 */
package unnamed;

import android.content.Context;

public class AppInfo{
	
	public Context context;
	public String name;
	public String label;
	public String url;
	public String token;
	/**
	 * Price stays 0.0 and status stays 0 unless a constructor sets them.
	 */
	public double price = 0.0;
	public int status = 0;
	/**
	 * Starts false; of the three constructors, only the twelve-argument one sets it to true.
	 */
	public Boolean loaded = false;

	public AppInfo(Context context, String packageName, int status, String label, String url, String token) {
		this.context = context;
		name = packageName;
		this.status = status;
		
		loaded = false;
	}

	public AppInfo(Context context, String packageName, String url) {
		this.context = context;
		name = packageName;
		loaded = false;
	}
	
	public AppInfo(Context context, String packageName, String version, String title, String description, double price, String publicKey, String token, String label, String url, int status, String buyer) {
		
		this.context = context;
		this.price = price;
		
		this.url = url;
		this.token = token;
		this.label = label;
		this.status = status;
		
		loaded = true;
	}
}
