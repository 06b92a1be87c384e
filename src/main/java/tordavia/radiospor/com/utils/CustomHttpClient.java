/*
 * Builds one shared DefaultHttpClient on first request and returns the same instance afterwards.
 * It sets 30-second connect and read timeouts and turns off the stale-connection check.
 */
package tordavia.radiospor.com.utils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CustomHttpClient extends DefaultHttpClient {
	private static CustomHttpClient customHttpClient = null;

	private CustomHttpClient(HttpParams httpParams) {
		super(httpParams);
	}


	public static CustomHttpClient getCustomHttpClient() {

		if(customHttpClient!=null) {
			return customHttpClient;
		}

		HttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000); //milliseconds
		HttpConnectionParams.setSoTimeout(httpParams, 30000);	  //milliseconds

		customHttpClient = new CustomHttpClient(httpParams);

		return customHttpClient;
	}
}
