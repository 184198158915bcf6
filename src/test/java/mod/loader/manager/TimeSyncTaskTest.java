package mod.loader.manager;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncTaskTest {

    @Test
    public void serverTimeComesFromTheDateHeader() throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    while (!in.readLine().isEmpty()) {
                    }
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nDate: Tue, 01 Jan 2030 00:00:00 GMT\r\n"
                            + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                } catch (Exception ignored) {
                }
            }
        });
        serving.setDaemon(true);
        serving.start();
        System.setProperty("mod.loader.base", "http://127.0.0.1:" + server.getLocalPort() + "/");

        LoaderSettings.getInstance();
        for (int i = 0; i < 200 && LoaderSettings.serverTime == 0; i++) {
            Thread.sleep(50);
        }
        server.close();
        System.clearProperty("mod.loader.base");

        long date = 1893456000000L;
        assertEquals(date, LoaderSettings.serverTime);
        long offset = LoaderSettings.serverTimeOffset;
        assertEquals(Math.abs(date - System.currentTimeMillis()), offset, 60000);
    }
}
