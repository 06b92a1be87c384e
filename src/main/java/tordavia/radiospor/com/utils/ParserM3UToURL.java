package tordavia.radiospor.com.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Resolves an .m3u playlist address to the first stream address it lists.
 */
public class ParserM3UToURL {

	/**
	 * Fetches the playlist and gives its first line that is neither empty nor a comment; on a
	 * read error or an empty list the playlist address itself is given back.
	 */
	public static String parse(String m3uAdresi) {
		try {
			BufferedReader bufferreader = new BufferedReader(new InputStreamReader(new URL(m3uAdresi).openStream()));
			try {
				String satir;
				while ((satir = bufferreader.readLine()) != null) {
					// Trimming also drops the '\r' that CRLF line endings leave, so such lines
					// still match.
					satir = satir.trim();
					// "#" lines are playlist directives such as #EXTM3U, not stream addresses.
					if (satir.length() > 0 && !satir.startsWith("#")) {
						return satir;
					}
				}
			} finally {
				// This runs on the early return as well, so the connection is closed either way.
				bufferreader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A malformed address also ends here, because MalformedURLException is an IOException.
		return m3uAdresi;
	}
}
