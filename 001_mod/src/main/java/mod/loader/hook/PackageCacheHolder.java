package mod.loader.hook;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.s.parser.AltPackageParserCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The persisted copy of AppCacheManager's snapshot, kept in the app's files dir. A missing or
 * unreadable file loads as an empty snapshot.
 */
public class PackageCacheHolder {
    private final File file = new File(AltClient.getContext().getFilesDir(), "package_parser_cache");

    public static class CacheSnapshot {
        public HashMap<String, AltPackageParserCache> hostPackages = new HashMap<>();
        public HashMap<String, AltPackageParserCache> virtualPackages = new HashMap<>();
        public HashMap<String, AltPackageParserCache> allPackages = new HashMap<>();
    }

    public CacheSnapshot loadSnapshot() {
        CacheSnapshot snapshot = new CacheSnapshot();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            readEntries(in, snapshot.hostPackages);
            readEntries(in, snapshot.virtualPackages);
        } catch (IOException e) {
            return new CacheSnapshot();
        }
        snapshot.allPackages.putAll(snapshot.hostPackages);
        snapshot.allPackages.putAll(snapshot.virtualPackages);
        return snapshot;
    }

    public void saveSnapshot(CacheSnapshot snapshot) {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            writeEntries(out, snapshot.hostPackages);
            writeEntries(out, snapshot.virtualPackages);
        } catch (IOException e) {
            file.delete();
        }
    }

    private static void readEntries(DataInputStream in, Map<String, AltPackageParserCache> entries) throws IOException {
        for (int i = in.readInt(); i > 0; i--) {
            AltPackageParserCache cache = new AltPackageParserCache();
            cache.packageName = in.readUTF();
            cache.cachePath = in.readBoolean() ? in.readUTF() : null;
            cache.lastModified = in.readLong();
            for (int j = in.readInt(); j > 0; j--) {
                cache.names.add(in.readUTF());
            }
            entries.put(cache.packageName, cache);
        }
    }

    private static void writeEntries(DataOutputStream out, Map<String, AltPackageParserCache> entries) throws IOException {
        out.writeInt(entries.size());
        for (AltPackageParserCache cache : entries.values()) {
            out.writeUTF(cache.packageName);
            writeNullable(out, cache.cachePath);
            out.writeLong(cache.lastModified);
            out.writeInt(cache.names.size());
            for (String name : cache.names) {
                out.writeUTF(name);
            }
        }
    }

    private static void writeNullable(DataOutputStream out, String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }
}
