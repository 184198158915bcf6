package mod.loader.arm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import modloader.stubs.FileServer;

/** The stand-in server over a fresh folder on a free port, set as the app's servers (mod.loader.base) for each test. */
public class CatalogueServer extends ExternalResource {
    private final TemporaryFolder dir = new TemporaryFolder();
    private FileServer server;
    private String base;

    @Override
    protected void before() throws Throwable {
        dir.create();
        server = new FileServer(dir.getRoot(), 0);
        base = "http://127.0.0.1:" + server.getPort() + "/";
        System.setProperty("mod.loader.base", base);
    }

    @Override
    protected void after() {
        System.clearProperty("mod.loader.base");
        server.stop();
        dir.delete();
    }

    public String base() {
        return base;
    }

    public File file(String path) {
        File f = new File(dir.getRoot(), path);
        f.getParentFile().mkdirs();
        return f;
    }

    public void write(String path, String text) throws IOException {
        Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
