/*
 * Stand-in for the Android device's storage. Internal files are the game's assets folder
 * (src/main/assets, as packed into the APK); external storage (the sd card) and the app's local
 * files live under target/desktop-device/ (or the folder the system property desktop.device names,
 * as the tests do), so a run writes nothing into the user's home folder.
 * Paths are relative to the working directory, which must be the project folder.
 */
package com.elvenex.casino.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;

class DeviceFiles implements Files {

    private static final File ASSETS = new File("src/main/assets").getAbsoluteFile();
    private static final File DEVICE = new File(System.getProperty("desktop.device", "target/desktop-device")).getAbsoluteFile();

    /** A folder of the device, with a trailing separator. */
    static String root(String name) {
        return new File(DEVICE, name).getPath() + File.separator;
    }

    @Override
    public FileHandle getFileHandle(String path, FileType type) {
        return new DeviceFileHandle(new File(path), type);
    }

    @Override
    public FileHandle classpath(String path) {
        return getFileHandle(path, FileType.Classpath);
    }

    @Override
    public FileHandle internal(String path) {
        return getFileHandle(path, FileType.Internal);
    }

    @Override
    public FileHandle external(String path) {
        return getFileHandle(path, FileType.External);
    }

    @Override
    public FileHandle absolute(String path) {
        return getFileHandle(path, FileType.Absolute);
    }

    @Override
    public FileHandle local(String path) {
        return getFileHandle(path, FileType.Local);
    }

    @Override
    public String getExternalStoragePath() {
        return root("sdcard");
    }

    @Override
    public boolean isExternalStorageAvailable() {
        return true;
    }

    @Override
    public String getLocalStoragePath() {
        return root("files");
    }

    @Override
    public boolean isLocalStorageAvailable() {
        return true;
    }

    /**
     * Keeps the path as the game gave it (loaders name dependencies after it) and finds the file
     * under the device folder of its type.
     */
    private static class DeviceFileHandle extends FileHandle {

        DeviceFileHandle(File file, FileType type) {
            super(file, type);
        }

        @Override
        public File file() {
            switch (type) {
                case Internal:
                    return new File(ASSETS, file.getPath());
                case External:
                    return new File(root("sdcard"), file.getPath());
                case Local:
                    return new File(root("files"), file.getPath());
                default:
                    return file;
            }
        }

        @Override
        public FileHandle child(String name) {
            return new DeviceFileHandle(file.getPath().length() == 0 ? new File(name) : new File(file, name), type);
        }

        @Override
        public FileHandle sibling(String name) {
            if (file.getPath().length() == 0) throw new GdxRuntimeException("Cannot get the sibling of the root.");
            return new DeviceFileHandle(new File(file.getParent(), name), type);
        }

        @Override
        public FileHandle parent() {
            File parent = file.getParentFile();
            if (parent == null) {
                parent = new File(type == FileType.Absolute ? "/" : "");
            }
            return new DeviceFileHandle(parent, type);
        }
    }
}
