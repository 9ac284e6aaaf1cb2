/*
 * Checks TcpClient against a local ServerSocket that plays the scale: the client sends the request
 * text as one line, and the reply line reaches the listener with the code and scan type given to
 * the constructor. A second call, with no socket listening, checks that the listener then gets an
 * empty message.
 */
package be.solbetix.pickapp.Http;

import static org.junit.Assert.assertEquals;

import be.solbetix.pickapp.Enum.ColliCodeScanType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The network scale, at the address that the build's settings give (this machine). */
public class TcpClientTest {

    @Test
    public void theRequestLineIsSentAndEachReplyLineReachesTheListener() throws Exception {
        List<String> received = new ArrayList<>();
        // A one-element array lets the server thread's lambda store the line it read, since
        // captured locals must be effectively final.
        String[] asked = new String[1];
        // Bound to the client's own address and port, so the client connects here; closing it at
        // the end of the try leaves nothing listening for the second half.
        try (ServerSocket scale = new ServerSocket(TcpClient.SERVER_PORT, 1, InetAddress.getByName(TcpClient.SERVER_IP))) {
            Thread answer = new Thread(() -> {
                try (Socket socket = scale.accept()) {
                    asked[0] = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                    // Auto-flush is on, so println sends the reply before the socket closes.
                    new PrintWriter(socket.getOutputStream(), true).println("12.5");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            answer.start();
            new TcpClient((msg, code, type) -> received.add(msg + "|" + code + "|" + type), "AB3", ColliCodeScanType.COLLICODE).requestData("W");
            // The join makes sure asked[0] is written before it is asserted.
            answer.join();
        }
        assertEquals("W", asked[0]);
        assertEquals("12.5|AB3|COLLICODE", received.get(0));

        // nothing listens any more: the listener gets an empty message
        received.clear();
        new TcpClient((msg, code, type) -> received.add(msg + "|" + code), "AB3", ColliCodeScanType.PERSONEEL).requestData("W");
        // The message is empty, so the listener builds "" + "|" + "AB3"; List.of also proves the
        // listener was called exactly once.
        assertEquals(List.of("|AB3"), received);
    }
}
