/*
 * Manages slot-machine themes that are downloaded rather than bundled: it tracks which version of
 * each theme is installed and which is latest, downloads and unpacks theme archives, and records
 * which themes the player has unlocked. Both version maps are kept in the persistent settings,
 * keyed by theme id, and every method reads the stored map, changes it and stores it back. A
 * download runs through downloadTheme, which writes the archive and then calls unpackTheme. That
 * method extracts into a temporary folder, replaces the old install and records the new version.
 * Each listener callback is posted with Gdx.app.postRunnable, so it runs on the application
 * thread.
 */
package com.elvenex.casino.game.slots;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.XmlReader;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.scene.dialog.DialogType;
import com.elvenex.casino.scene.dialog.SlotsThemeUnlockDialog;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.server.RequestError;
import com.elvenex.casino.server.RequestListener;
import com.elvenex.casino.server.Response;
import com.elvenex.casino.settings.SettingsManager;
import com.elvenex.casino.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SlotThemeManager {

    private static final String TAG = "Slot Theme Manager";
    private static final String DOWNLOAD_URL = "http://slot-themes.example/game/data/slots/themes/mobile/";
    /**
     * Holds three kinds of entry per theme id: the downloaded archive "<id>.zip", the extraction
     * folder "temp/<id>" and the installed folder "<id>", all under External storage or, if that
     * is unavailable, Local storage.
     */
    public static final String SLOTS_DOWNLOADS_PATH = "com.elvenex.casino/downloads/slots/";

    /**
     * Fallback versions used when the stored latest or installed map has no entry for a theme, so
     * a theme missing from both the map and this table yields a null version.
     */
    private static final ObjectMap<SlotsTheme, String> DEFAULT_VERSIONS = new ObjectMap<SlotsTheme, String>() {
        {
            put(SlotsTheme.AUSTRALIA, "1.0");
            put(SlotsTheme.CANDYLAND, "1.0");
            put(SlotsTheme.EGYPT_TREASURES, "1.0");
            put(SlotsTheme.FANTASY_FOREST, "1.1");
            put(SlotsTheme.GREECE_RICHES, "1.0");
            put(SlotsTheme.HALLOWEEN, "1.0");
            put(SlotsTheme.JUNGLE_RUSH, "1.0");
            put(SlotsTheme.WILD_WEST, "1.0");
        }
    };

    /**
     * Unlock dialog data per theme, filled only from slotunlocks.xml in the constructor.
     */
    private final ObjectMap<SlotsTheme, SlotsUnlockData> unlockData = new ObjectMap<>();

    public SlotThemeManager() {
        // A failed read is only printed, so the manager is still built with empty unlock data.
        try {
            readUnlockData(Gdx.files.internal("slotunlocks.xml"));
        } catch(IOException e) {
            e.printStackTrace();
        }

        ObjectMap<String, String> versions = getInstalledSlotThemeVersions();

        // Seeds the installed map only on first run (nothing stored yet), marking every bundled
        // theme as version "1.0". An existing non-empty map is left as it is.
        if(versions == null || versions.size == 0) {
            ObjectMap<String, String> installedVersions = new ObjectMap<>();

            for(SlotsTheme category : SlotsTheme.values()) {
                if(category.isLocal()) {
                    installedVersions.put(category.getId(), "1.0");
                }
            }

            setInstalledSlotThemeVersions(installedVersions);
        }

        // Guarantees the latest map is non-null, because getLatestThemeVersion and
        // requestLatestVersions read it without a null check.
        if(getLatestSlotThemeVersions() == null) {
            ObjectMap<String, String> latestVersions = new ObjectMap<>();

            setLatestSlotThemeVersions(latestVersions);
        }
    }

    /**
     * Clears the map before parsing, so it reflects the file alone; if two unlock elements resolve
     * to the same theme, the later one replaces the earlier.
     */
    private void readUnlockData(FileHandle file) throws IOException {
        XmlReader xml = new XmlReader();
        Array<XmlReader.Element> unlocks = xml.parse(file).getChildrenByName("unlock");
        SlotsTheme theme;
        SlotsUnlockData data;
        unlockData.clear();

        for(XmlReader.Element unlock : unlocks) {
            data = new SlotsUnlockData(unlock);
            theme = SlotsTheme.findById(data.getId());
            unlockData.put(theme, data);
        }
    }

    /**
     * Bundled themes always count as installed; a downloaded theme needs both its folder on disk
     * and an entry in the installed map, so a folder left after a failed run does not count on its
     * own.
     */
    public boolean isThemeInstalled(SlotsTheme theme) {
        boolean result;

        if(theme.isLocal()) {
            result = true;
        } else {
            // Uses the same storage choice as download, unpack and uninstall, so that all of them
            // look in the same place.
            Files.FileType fileType = Files.FileType.External;

            if(!Gdx.files.isExternalStorageAvailable()) {
                fileType = Files.FileType.Local;
            }

            if(!Gdx.files.getFileHandle(SLOTS_DOWNLOADS_PATH + theme.getId(), fileType).exists()) {
                result = false;
            } else {
                result = getInstalledSlotThemeVersions().containsKey(theme.getId());
            }
        }

        return result;
    }

    /**
     * Bundled themes never report an update; a downloadable theme that is not installed always
     * does, otherwise the installed and latest versions are compared numerically.
     */
    public boolean isNewThemeVersionAvailable(SlotsTheme theme) {
        boolean result = false;

        if(!theme.isLocal()) {
            if(!isThemeInstalled(theme)) {
                result = true;
            } else {
                String installedVersion = getInstalledThemeVersion(theme);
                String latestVersion = getLatestThemeVersion(theme);

                if(compareVersion(installedVersion, latestVersion) < 0) {
                    result = true;
                }
            }
        }

        return result;
    }

    public String getLatestThemeVersion(SlotsTheme theme) {
        // Reads from the latest map, falling back to DEFAULT_VERSIONS; after a successful version
        // request, themes the server did not list get the default.
        return getLatestSlotThemeVersions().get(theme.getId(), DEFAULT_VERSIONS.get(theme));
    }

    public String getInstalledThemeVersion(SlotsTheme theme) {
        return getInstalledSlotThemeVersions().get(theme.getId(), DEFAULT_VERSIONS.get(theme));
    }

    private ObjectMap<String, String> getLatestSlotThemeVersions() {
        return (ObjectMap<String, String>)CasinoGame.settings.get(SettingsManager.Setting.SlotsLatestVersions);
    }

    private void setLatestSlotThemeVersions(ObjectMap<String, String> versions) {
        CasinoGame.settings.store(SettingsManager.Setting.SlotsLatestVersions, versions);
    }

    private ObjectMap<String, String> getInstalledSlotThemeVersions() {
        return (ObjectMap<String, String>)CasinoGame.settings.get(SettingsManager.Setting.SlotsInstalledVersions);
    }

    private void setInstalledSlotThemeVersions(ObjectMap<String, String> versions) {
        CasinoGame.settings.store(SettingsManager.Setting.SlotsInstalledVersions, versions);
    }

    /**
     * Prefers a URL stored in the settings over DOWNLOAD_URL, then appends "hq/" to either one, so
     * the stored value must end with a slash.
     */
    private String getSlotThemeBaseDownloadURL() {
        String downloadUrl = (String)CasinoGame.settings.get(SettingsManager.Setting.SlotsDownloadUrl);

        if(downloadUrl == null) {
            downloadUrl = DOWNLOAD_URL;
        }

        downloadUrl += "hq/";

        return downloadUrl;
    }

    /**
     * Both arguments are required and checked up front, before any network work starts.
     */
    public void downloadTheme(final SlotsTheme theme, final ThemeDownloadListener listener) {
        if(theme == null) {
            throw new NullPointerException("theme");
        } else if(listener == null) {
            throw new NullPointerException("listener");
        }

        Util.log(TAG, "Downloading new slot theme " + theme.getName() + "...");

        // Builds "<base>hq/<id>/<version>/<id>.zip" from the latest known version; for id "x" at
        // version "1.1" that is "<base>hq/x/1.1/x.zip".
        String url = String.format("%1$s%2$s/%3$s/%2$s.zip", getSlotThemeBaseDownloadURL(), theme.getId(), getLatestThemeVersion(theme));

        CasinoGame.server.downloadSlotMachine(url, new RequestListener() {
            @Override
            public void onResponse(final Response response) {
                // Any result other than SUCCESS or ERROR is reported to the listener as a
                // cancellation.
                switch(response.result) {
                    case SUCCESS:
                        Files.FileType fileType = Files.FileType.External;

                        if(!Gdx.files.isExternalStorageAvailable()) {
                            fileType = Files.FileType.Local;
                        }

                        InputStream contentStream = response.getContentAsStream();
                        BufferedOutputStream bos = null;

                        try {
                            FileHandle file = Gdx.files.getFileHandle(String.format("%s%s.zip", SLOTS_DOWNLOADS_PATH, theme.getId()), fileType);

                            // Removes an archive left over from an earlier attempt before writing
                            // the new one.
                            if(file.exists()) {
                                file.delete();
                            }

                            long length = response.getContentLength();
                            long read = 0;
                            double lastProgress = 0;
                            int len;
                            bos = new BufferedOutputStream(file.write(false));
                            BufferedInputStream bis = new BufferedInputStream(contentStream);
                            byte[] buffer = new byte[8192];

                            while((len = bis.read(buffer)) > 0) {
                                bos.write(buffer, 0, len);

                                read += len;

                                // Progress is a fraction of the reported content length; curProg
                                // is a separate final value for each chunk, so each posted
                                // runnable reports the value it was created with.
                                final double curProg = (double)read / length;

                                // Posts an update only after progress has grown by more than 0.01
                                // since the last one. For a 1,000,000-byte body read in full
                                // 8192-byte chunks, the first chunk gives 0.0082 (skipped) and the
                                // second 0.0164 (posted).
                                if(curProg - lastProgress > 0.01) {
                                    lastProgress = curProg;

                                    Gdx.app.postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onProgress(curProg);
                                        }
                                    });
                                }
                            }

                            bos.flush();
                            bos.close();
                            bis.close();

                            if(file.exists()) {
                                Util.log(TAG, "Download completed!");

                                // Unpacking runs directly on the thread that delivered the
                                // response, not on the application thread; only its callbacks are
                                // posted.
                                unpackTheme(theme, listener);
                            } else {
                                Gdx.app.postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onError(new RequestError("File not found!"));
                                    }
                                });
                            }
                        } catch(final Exception e) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(new RequestError("An error occurred: " + e.getMessage()));
                                }
                            });

                            e.printStackTrace();
                        } finally {
                            // Closes quietly in all cases, because the success path has already
                            // closed these streams and an exception may have skipped the explicit
                            // close calls.
                            StreamUtils.closeQuietly(bos);
                            StreamUtils.closeQuietly(contentStream);
                        }

                        break;
                    case ERROR:
                        Util.log(TAG, "Download failed with error: " + response.error);
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(response.error);
                            }
                        });

                        break;
                    default:
                        Util.log(TAG, "Downloading cancelled!");

                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCancel();
                            }
                        });

                        break;
                }
            }
        });
    }

    /**
     * Extracts the downloaded archive into "temp/<id>" first and replaces the installed folder
     * only after every entry has been written. An exception during extraction therefore leaves the
     * previous install in place and goes to onError.
     */
    private void unpackTheme(SlotsTheme theme, final ThemeDownloadListener listener) {
        Util.log("Unpacking new slot theme " + theme.getId() + "...");

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                listener.onUnpacking();
            }
        });

        Files.FileType fileType = Files.FileType.External;

        if(!Gdx.files.isExternalStorageAvailable()) {
            fileType = Files.FileType.Local;
        }

        FileHandle zipFile = Gdx.files.getFileHandle(String.format("%s%s.zip", SLOTS_DOWNLOADS_PATH, theme.getId()), fileType);
        FileHandle tempDir = Gdx.files.getFileHandle(String.format("%stemp/%s", SLOTS_DOWNLOADS_PATH, theme.getId()), fileType);

        // Clears a temporary folder left by an earlier interrupted unpack, so stale files are not
        // moved along with the new theme.
        if(tempDir.exists()) {
            tempDir.deleteDirectory();
        }

        ZipFile zip = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            zip = new ZipFile(zipFile.file());
            Enumeration<? extends ZipEntry> files = zip.entries();
            ZipEntry entry;
            FileHandle entryHandle;
            int len;
            byte[] buffer;

            while(files.hasMoreElements()) {
                entry = files.nextElement();

                // skip macOS metadata entries
                if(entry.getName().indexOf(".DS_Store") != -1 || entry.getName().indexOf("__MACOSX") != -1) {
                    continue;
                }

                // skip entries that would escape the target directory
                String normalizedName = "/" + entry.getName().replace('\\', '/') + "/";
                // Wrapping the name in slashes catches ".." at the start, middle or end alike:
                // "../a" becomes "/../a/" and "a\..\b" becomes "/a/../b/", and both are skipped.
                if(normalizedName.contains("/../")) {
                    continue;
                }

                //determine the path / filename
                String path = String.format("%stemp/%s/%s", SLOTS_DOWNLOADS_PATH, theme.getId(), entry.getName());

                // get the file handle (does not create it physically yet)
                entryHandle = Gdx.files.getFileHandle(path, fileType);

                // FileHandle.write creates missing parent folders, so directory entries need no
                // handling of their own.
                if(entry.isDirectory())  continue; // directories are created along with their files

                // get the OutputStream - file is created physically now
                bos = new BufferedOutputStream(entryHandle.write(false));

                // do the transfer
                bis = new BufferedInputStream(zip.getInputStream(entry));

                buffer = new byte[16384];

                while((len = bis.read(buffer)) > 0) {
                    bos.write(buffer, 0, len);
                }

                bos.flush();
                bos.close();
                bis.close();
            }

            zip.close();

            Util.log(TAG, "Theme finished unpacking!");
            Util.log(TAG, "Removing zip archive...");

            // The archive is deleted only after extraction finished, so a failed unpack keeps it
            // on disk; the next download deletes it before writing.
            zipFile.delete();

            FileHandle oldDir = Gdx.files.getFileHandle(SLOTS_DOWNLOADS_PATH + theme.getId(), fileType);

            // The old version is removed just before the move, so the target path is free for
            // tempDir.moveTo.
            if(oldDir.exists()) {
                Util.log(TAG, "Removing old version...");
                oldDir.deleteDirectory();
            }

            Util.log(TAG, "Moving theme...");
            tempDir.moveTo(Gdx.files.getFileHandle(SLOTS_DOWNLOADS_PATH + theme.getId(), fileType));

            ObjectMap<String, String> versions = getInstalledSlotThemeVersions();

            // Records the version that was downloaded, taken again from the latest map. The
            // installed-version entry is written only after the folder is in place, so
            // isThemeInstalled sees both at once.
            versions.put(theme.getId(), getLatestThemeVersion(theme));

            setInstalledSlotThemeVersions(versions);

            Util.log(TAG, "Finished installing theme " + theme.getId());

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Signals success after the version map has been stored, so the listener
                    // already sees the theme as installed.
                    listener.onSuccess();
                }
            });
        } catch(final Exception e) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new RequestError("An error occurred: " + e.getMessage()));
                }
            });

            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(bos);
            StreamUtils.closeQuietly(bis);
            // ZipFile is Closeable only from Android API 19.
            if(zip != null) {
                try {
                    zip.close();
                } catch(IOException e) { }
            }
        }
    }

    /**
     * Deletes the installed folder and the installed-version entry; afterwards isThemeInstalled
     * reports false and isNewThemeVersionAvailable reports true for this theme.
     */
    public void uninstallTheme(SlotsTheme theme) {
        Files.FileType type;

        if(Gdx.files.isExternalStorageAvailable()) {
            type = Files.FileType.External;
        } else {
            type = Files.FileType.Local;
        }

        FileHandle dir = Gdx.files.getFileHandle(SLOTS_DOWNLOADS_PATH + theme.getId(), type);

        dir.deleteDirectory();

        ObjectMap<String, String> versions = getInstalledSlotThemeVersions();

        versions.remove(theme.getId());

        setInstalledSlotThemeVersions(versions);
    }

    public void requestLatestVersions() {
        Util.log(TAG, "Requesting latest theme versions...");

        CasinoGame.server.requestSlotMachineVersions(new RequestListener() {
            @Override
            public void onResponse(Response response) {
                switch(response.result) {
                    case SUCCESS:
                        Util.log(TAG, "Successfully fetched latest theme versions!");

                        JsonValue entry;
                        // Replaces the whole latest map with the server's "results" array. Entries
                        // missing a name or a version are dropped, and those themes fall back to
                        // DEFAULT_VERSIONS.
                        JsonValue results = response.getContentAsJson().get("results");
                        ObjectMap<String, String> versions = getLatestSlotThemeVersions();
                        versions.clear();

                        for(Iterator<JsonValue> it = results.iterator(); it.hasNext();) {
                            entry = it.next();

                            String id = entry.getString("name", null);
                            String version = entry.getString("version", null);

                            if(id != null && version != null) {
                                versions.put(id, version);
                            }
                        }

                        setLatestSlotThemeVersions(versions);

                        break;
                    // A failed request is only logged, leaving the stored latest versions
                    // unchanged.
                    case ERROR:
                        Util.log(TAG, "Latest theme versions request failed with error: " + response.error.getMessage());

                        break;
                }
            }
        });
    }

    public void showUnlockDialog(SlotsTheme theme) {
        SlotsThemeUnlockDialog dialog = (SlotsThemeUnlockDialog)Screens.ui.getDialog(DialogType.SLOTS_UNLOCK);
        // Passes the unlock data read from slotunlocks.xml; a theme with no unlock element there
        // passes null.
        dialog.setData(unlockData.get(theme));

        Screens.ui.showDialog(DialogType.SLOTS_UNLOCK);
    }

    public boolean isThemeUnlocked(SlotsTheme theme) {
        boolean result = false;

        // A theme with no unlock product is always unlocked; any other theme needs its id in the
        // persisted list.
        if(theme.getUnlockProduct() == null) {
            result = true;
        } else {
            Array<String> unlockedThemes = (Array<String>)CasinoGame.settings.get(SettingsManager.Setting.SlotsUnlockedThemes);

            if(unlockedThemes != null) {
                result = unlockedThemes.contains(theme.getId(), false);
            }
        }

        return result;
    }

    /**
     * Appends the id without checking for it, so calling this twice stores a duplicate, which
     * isThemeUnlocked still treats as unlocked. It then refreshes the slots menu selection so the
     * change shows at once.
     */
    public void unlockTheme(SlotsTheme theme) {
        Array<String> unlockedThemes = (Array<String>)CasinoGame.settings.get(SettingsManager.Setting.SlotsUnlockedThemes);

        if(unlockedThemes == null) {
            unlockedThemes = new Array<>();
        }

        unlockedThemes.add(theme.getId());

        CasinoGame.settings.store(SettingsManager.Setting.SlotsUnlockedThemes, unlockedThemes, true);
        Screens.slotsMenuScreen.getCategorySelection().update();
    }

    /**
     * Compares dot-separated numeric versions and returns -1, 0 or 1. Components are compared as
     * integers at the first place where their text differs; if every shared component matches, the
     * version with more components is greater. A component that is not an integer throws
     * NumberFormatException.
     */
    private Integer compareVersion(String left, String right) {
        Integer result;

        // Split version in its components
        String delims = "\\.";
        String[] ver1 = left.split(delims);
        String[] ver2 = right.split(delims);
        int counter = 0;
        boolean leftIsSmaller = false, done = false;

        // Find where version differs
        while(!done) {
            // Traces: "1.0" against "1.1" matches at index 0, then "0" is less than "1", so the
            // result is -1. "1.0" against "1.0.1" runs out of left components at index 2 and falls
            // through to the length comparison, giving -1.
            if(counter < ver1.length && counter < ver2.length) {
                if(ver1[counter].equals(ver2[counter])) {
                    counter++;
                } else {
                    done = true;

                    if(Integer.valueOf(ver1[counter]).compareTo(Integer.valueOf(ver2[counter])) < 0) {
                        leftIsSmaller = true;
                    } else {
                        leftIsSmaller = false;
                    }
                }
            } else {
                if(ver1.length < ver2.length) {
                    leftIsSmaller = true;
                } else {
                    leftIsSmaller = false;
                }

                done = true;
            }
        }

        // If version is already different
        if(counter < ver1.length && counter < ver2.length) {
            // Texts can differ while their numbers match: "1.01" against "1.1" stops the loop at
            // index 1, but 1 equals 1 here, so the result is 0.
            if(Integer.valueOf(ver1[counter]).compareTo(Integer.valueOf(ver2[counter])) != 0) {
                if(leftIsSmaller) {
                    result = -1;
                } else {
                    result = 1;
                }
            } else {
                result = 0;
            }
        } else {
            // Otherwise the longer version is the greater one
            result = Integer.signum(ver1.length - ver2.length);
        }

        result = Integer.signum(result);

        return result;
    }

    /**
     * Callbacks arrive on the application thread. A successful download sends any number of
     * onProgress calls, then onUnpacking, then onSuccess; a failure sends onError instead of
     * onSuccess, and a cancelled request sends only onCancel.
     */
    public interface ThemeDownloadListener {
        void onProgress(double progress);
        void onUnpacking();
        void onSuccess();
        void onError(RequestError error);
        void onCancel();
    }
}
