/*
 * Checks whether a local TCP port is free by trying to bind a server socket to it.
 */
package library;

import java.io.IOException;
import java.net.ServerSocket;

public class CheckPort {
    /**
     * True when the port can be bound now.
     */
    public static boolean available(int port) {
        // Try-with-resources closes the socket before the method returns, so the port is free
        // again for the caller to bind.
        try (ServerSocket socket = new ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
