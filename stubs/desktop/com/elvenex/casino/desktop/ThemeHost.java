/*
 * Stand-in for the game's slot theme host, a part of the game's server, not a rebuild of it. It
 * serves the themes held under stubs/themehost/, one folder per theme and version that mirrors the
 * download URL (hq/<id>/<version>/): a request for hq/<id>/<version>/<id>.zip is answered with a
 * ZIP of that folder's files, made on request, at a network's pace so that the game's progress
 * shows. An id or version that the folder lacks gets a 404.
 */
package com.elvenex.casino.desktop;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ThemeHost {

    /** The host the game downloads its themes from, unless the setting slots_download_url names another. */
    static final String BASE = "http://slot-themes.example/game/data/slots/themes/mobile/";
    private static final File THEMES = new File("stubs/themehost").getAbsoluteFile();
    /** Bytes a second that the host sends. */
    private static final int RATE = 48 * 1024;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    boolean serves(String url) {
        return url.startsWith(BASE);
    }

    void send(final Net.HttpRequest request, final Net.HttpResponseListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String path = request.getUrl().substring(BASE.length());
                String[] parts = path.split("/");
                File folder = new File(THEMES, path).getParentFile();
                if (parts.length != 4 || !parts[0].equals("hq") || !parts[3].equals(parts[1] + ".zip")
                        || !folder.isDirectory()) {
                    listener.handleHttpResponse(new LocalGameServer.Response(404,
                            "{\"code\":404,\"error\":\"Not Found: " + path + "\"}"));
                    return;
                }
                try {
                    listener.handleHttpResponse(new LocalGameServer.Response(200, zip(folder)) {
                        @Override
                        public InputStream getResultAsStream() {
                            return paced(super.getResultAsStream());
                        }
                    });
                } catch (IOException e) {
                    listener.failed(e);
                }
            }
        });
    }

    /** The newest version of each theme that the host holds, as the server's SlotMachine class lists them. */
    JsonValue versions() {
        JsonValue results = new JsonValue(JsonValue.ValueType.array);
        File[] themes = new File(THEMES, "hq").listFiles();
        for (File theme : themes == null ? new File[0] : themes) {
            String newest = null;
            for (String version : theme.list()) {
                if (newest == null || newer(version, newest)) newest = version;
            }
            JsonValue entry = new JsonValue(JsonValue.ValueType.object);
            entry.addChild("name", new JsonValue(theme.getName()));
            entry.addChild("version", new JsonValue(newest));
            results.addChild(entry);
        }
        return results;
    }

    /** Whether version a, in dot-separated numbers, comes after version b. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d > 0;
        }
        return false;
    }

    /** The folder's files, at the archive's root. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        add(zip, folder, "");
        zip.close();
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream zip, File folder, String prefix) throws IOException {
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                add(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }

    /** The body as a network delivers it: a few kilobytes at a time. */
    private static InputStream paced(InputStream body) {
        return new FilterInputStream(body) {
            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return super.read(buffer, offset, Math.min(length, RATE / 20));
            }
        };
    }
}
