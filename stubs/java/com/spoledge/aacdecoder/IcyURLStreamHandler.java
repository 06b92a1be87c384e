// Stand-in for the AAC decoder library's IcyURLStreamHandler (com.spoledge.aacdecoder): an
// icy:// address is opened as the http:// address with the same host, port and path.
package com.spoledge.aacdecoder;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class IcyURLStreamHandler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
    }
}
