/*
 * Stand-in for ZipResourceFile of the Google Play APK expansion zip library, which no registry
 * serves: only the members the app calls, reading the zip with java.util.zip.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    // Entry name -> the zip holding it; a patch file added later overrides the main file.
    private final HashMap<String, ZipFile> mEntries = new HashMap<>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    void addPatchFile(String zipFileName) throws IOException {
        ZipFile zipFile = new ZipFile(zipFileName);
        for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
            mEntries.put(entries.nextElement().getName(), zipFile);
        }
    }

    /**
     * A descriptor over the entry's bytes inside the zip; null when the entry is absent or
     * compressed (only stored entries can be read in place).
     */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        ZipFile zipFile = mEntries.get(assetPath);
        if (zipFile == null) {
            return null;
        }
        ZipEntry entry = zipFile.getEntry(assetPath);
        if (entry.getMethod() != ZipEntry.STORED) {
            return null;
        }
        try {
            long offset = dataOffset(zipFile.getName(), assetPath);
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(zipFile.getName()), ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(fd, offset, entry.getCompressedSize());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The entry's content, uncompressed; null when the entry is absent.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipFile zipFile = mEntries.get(assetPath);
        if (zipFile == null) {
            return null;
        }
        return zipFile.getInputStream(zipFile.getEntry(assetPath));
    }

    /**
     * Where an entry's data starts in the file: its local header offset, read from the central
     * directory, plus the length of that local header.
     */
    private static long dataOffset(String zipFileName, String assetPath) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(zipFileName, "r")) {
            // The end-of-central-directory record (22 bytes plus a comment of up to 65535).
            int tailLength = (int) Math.min(file.length(), 22 + 0xFFFF);
            ByteBuffer tail = ByteBuffer.allocate(tailLength).order(ByteOrder.LITTLE_ENDIAN);
            file.seek(file.length() - tailLength);
            file.readFully(tail.array());
            int end = tailLength - 22;
            while (end >= 0 && tail.getInt(end) != 0x06054b50) {
                end--;
            }
            if (end < 0) {
                throw new ZipException("No central directory in " + zipFileName);
            }
            int count = tail.getShort(end + 10) & 0xFFFF;
            ByteBuffer directory = ByteBuffer.allocate(tail.getInt(end + 12)).order(ByteOrder.LITTLE_ENDIAN);
            file.seek(tail.getInt(end + 16) & 0xFFFFFFFFL);
            file.readFully(directory.array());

            for (int i = 0, pos = 0; i < count; i++) {
                int nameLength = directory.getShort(pos + 28) & 0xFFFF;
                if (new String(directory.array(), pos + 46, nameLength, StandardCharsets.UTF_8).equals(assetPath)) {
                    long localHeader = directory.getInt(pos + 42) & 0xFFFFFFFFL;
                    ByteBuffer header = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN);
                    file.seek(localHeader);
                    file.readFully(header.array());
                    return localHeader + 30 + (header.getShort(26) & 0xFFFF) + (header.getShort(28) & 0xFFFF);
                }
                pos += 46 + nameLength + (directory.getShort(pos + 30) & 0xFFFF) + (directory.getShort(pos + 32) & 0xFFFF);
            }
            throw new ZipException(assetPath + " not in " + zipFileName);
        }
    }
}
