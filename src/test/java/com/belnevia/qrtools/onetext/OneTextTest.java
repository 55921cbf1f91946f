/*
 * Checks that constructing OneText fetches one JSON sentence and exposes its fields, and that the
 * constructor throws IOException once the server is gone. A local HttpServer serves a fixed body,
 * and a process-wide URL handler sends https requests for the sentence host to it while refusing
 * any other https host.
 */
package com.belnevia.qrtools.onetext;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OneTextTest {

    @Test
    public void oneSentenceReadsTheFetchedFieldsAndReportsAnUnreachableServer() throws Exception {
        byte[] body = ("{\"id\":42,\"hitokoto\":\"一句话\",\"type\":\"a\",\"from\":\"书\","
                + "\"creator\":\"me\",\"created_at\":\"1468605909\"}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        // the sentence server stands on this machine; no other https host is reached
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!"v1.hitokoto.cn".equals(url.getHost())) throw new ConnectException("no network here");
                // The original path and query are dropped: every request gets the same body.
                return new URL("http://127.0.0.1:" + port + "/").openConnection();
            }
        });

        OneText oneText = new OneText();
        assertEquals(42, oneText.getId());
        assertEquals("一句话", oneText.getHitokoto());
        assertEquals("书", oneText.getFrom());
        assertEquals("a", oneText.getType());
        assertEquals("me", oneText.getCreator());
        assertEquals("1468605909", oneText.getCreated_at());

        server.stop(0);
        // After the server stops, connecting to its port fails and the constructor lets the
        // IOException out.
        assertThrows(IOException.class, OneText::new);
    }
}
