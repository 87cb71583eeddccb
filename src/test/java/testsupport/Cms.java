package testsupport;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import cmsstandin.CmsStandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in CMS server for tests: one per test JVM, on 127.0.0.1, answering from a temporary data folder;
 * the app is pointed at it through its one setting (system property cms.baseUrl) before the application starts.
 */
public final class Cms {
    private static CmsStandInServer server;
    private static File data;

    private Cms() {
    }

    /** Starts the server once and points the app at it; call from a static initializer or @BeforeClass. */
    public static synchronized void start() {
        if (server == null) {
            try {
                data = Files.createTempDirectory("cms-data").toFile();
                server = new CmsStandInServer(0, data);
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("cms.baseUrl", server.getBaseUrl());
    }

    /** What the server answers for api + modules (name:version): the file data/api/name.version.json. */
    public static void put(String api, String module, String json) {
        start();
        String[] m = module.split(":");
        File f = new File(data, api + "/" + (m.length > 1 ? m[0] + "." + m[1] : m[0]) + ".json");
        f.getParentFile().mkdirs();
        try {
            Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies a whole example data folder (e.g. stubs/cms-data) into the server's folder. */
    public static void putAll(File from) {
        start();
        try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(from.toPath())) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) s::iterator) {
                java.nio.file.Path to = data.toPath().resolve(from.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static File dataDir() {
        start();
        return data;
    }

    /** The API requests the server has had so far, one "api name=value&..." line each. */
    public static java.util.List<String> requests() {
        File log = new File(dataDir(), "logs/requests.txt");
        try {
            return log.isFile() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : new java.util.ArrayList<>();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (requests answer on other threads, results on the main one). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
