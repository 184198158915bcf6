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
    private final File root;
    private FileServer server;
    private String base;

    public CatalogueServer() {
        this(null);
    }

    /** Serves the given folder (e.g. the sample stubs/catalogue) instead of a fresh one. */
    public CatalogueServer(File root) {
        this.root = root;
    }

    @Override
    protected void before() throws Throwable {
        if (root == null) {
            dir.create();
        }
        server = new FileServer(root(), 0);
        base = "http://127.0.0.1:" + server.getPort() + "/";
        System.setProperty("mod.loader.base", base);
    }

    @Override
    protected void after() {
        System.clearProperty("mod.loader.base");
        server.stop();
        dir.delete();
    }

    private File root() {
        return root != null ? root : dir.getRoot();
    }

    public String base() {
        return base;
    }

    public File file(String path) {
        File f = new File(root(), path);
        f.getParentFile().mkdirs();
        return f;
    }

    public void write(String path, String text) throws IOException {
        Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
