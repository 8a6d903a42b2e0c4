/*
 * Zip helpers. Two extractors write each entry under a target directory and reject entries whose
 * canonical path leaves it. Two compressors write a flat list of files into a zip, one to a File
 * and one to a FileDescriptor. Extraction creates directories as it goes. Compression names each
 * entry by the file's base name, so the source folder structure is not kept.
 */
package com.beltevik.trekright.helpers;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Canonical paths resolve ".." and symbolic links. For a target of /data/x, the entry "../y"
     * resolves to /data/y, which fails the prefix test and throws. The trailing separator keeps
     * /data/xy from passing as inside /data/x, and an entry resolving to the target itself is
     * allowed.
     */
    private static File resolveEntry(File targetLocation, ZipEntry entry) throws IOException {
        File entryFile = new File(targetLocation, entry.getName());
        String basePath = targetLocation.getCanonicalPath();
        String entryPath = entryFile.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
        }
        return entryFile;
    }

    /**
     * Extracts a zip file to a directory.
     *
     * @param zipFile        Zip file to input.
     * @param targetLocation Directory to output extracted files to.
     * @throws IOException
     */
    public static void unzip(File zipFile, File targetLocation) throws IOException {
        ZipInputStream zipIn = null;

        // Opened before the try, so a failure to open throws without reaching the finally.
        zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            int size;
            byte[] buffer = new byte[8 * 1024];

            while ((entry = zipIn.getNextEntry()) != null) {
                File entryFile = resolveEntry(targetLocation, entry);
                File outputFile = entryFile;
                // A directory entry has its own path ensured, and a file entry has its parent
                // ensured.
                if (entry.isDirectory())
                    outputFile = outputFile;
                else
                    outputFile = outputFile.getParentFile();

                // isDirectory is tested first because mkdirs returns false when the directory
                // already exists.
                if (!outputFile.isDirectory() && !outputFile.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + outputFile.getAbsolutePath());
                }

                if (entry.isDirectory()) {
                    continue;
                }
                // An existing file at the entry's path is overwritten.
                FileOutputStream out = new FileOutputStream(entryFile);
                try {
                    // ZipInputStream.read returns -1 at the end of the current entry, not the end
                    // of the archive.
                    while ((size = zipIn.read(buffer)) != -1)
                        out.write(buffer, 0, size);

                } finally {
                    out.close();
                }
            }
        } finally {
            // Closing the zip stream also closes the buffered and file streams under it.
            zipIn.close();
        }
    }

    /**
     * Extracts a zip file to a directory.
     * Errors while extracting are swallowed; the result tells whether any file was written.
     *
     * @param zipFileUri     Uri for the zip file to input.
     * @param targetLocation Directory to output extracted files to.
     * @throws IOException
     */
    public static boolean unzipFromUri(Context context, Uri zipFileUri, File targetLocation) throws IOException {
        FileInputStream fileIn = null;
        boolean isUnzipped = false;
        try {
            // The content resolver must return a FileInputStream for this cast to hold.
            fileIn = (FileInputStream) context.getContentResolver().openInputStream(zipFileUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            System.out.println("File not found...");
            // A missing file gives false instead of an exception.
            return false;
        }
        InputStream fileInputStream = fileIn;
        ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(fileInputStream));
        try {
            ZipEntry entry;
            int size;
            byte[] buffer = new byte[8 * 1024];

            while ((entry = zipIn.getNextEntry()) != null) {
                File entryFile = resolveEntry(targetLocation, entry);
                File outputFile = entryFile;
                if (entry.isDirectory())
                    outputFile = outputFile;
                else
                    outputFile = outputFile.getParentFile();

                if (!outputFile.isDirectory() && !outputFile.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + outputFile.getAbsolutePath());
                }

                if (entry.isDirectory()) {
                    continue;
                }
                FileOutputStream out = new FileOutputStream(entryFile);
                try {
                    while ((size = zipIn.read(buffer)) != -1)
                        out.write(buffer, 0, size);

                } finally {
                    out.close();
                    // Set in finally, so it becomes true once any file entry's output is closed,
                    // even if copying that entry failed.
                    isUnzipped = true;
                }
            }
        } finally {
            zipIn.close();
            // Returning from finally discards any exception thrown in the try, including an
            // escaping entry. For example, a zip with a.txt followed by ../b writes a.txt and
            // returns true.
            return isUnzipped;
        }
    }

    /**
     * Compresses a list of files into a zip.
     *
     * @param files   List of input files.
     * @param zipFile Output zip file.
     * @throws IOException
     */
    public static void zipFiles(List<File> files, File zipFile) throws IOException {
        int BUFFER_SIZE = 2048;
        BufferedInputStream origin = null;
        // Creates or truncates the output file before any input is read.
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            byte data[] = new byte[BUFFER_SIZE];

            for (File file : files) {
                FileInputStream fi = new FileInputStream(file);
                origin = new BufferedInputStream(fi, BUFFER_SIZE);
                try {
                    String unmodifiedFilePath = file.getAbsolutePath();
                    // Keeps only the text after the last "/", so /sdcard/x/log.txt becomes
                    // log.txt. Two inputs with the same base name give a duplicate entry name,
                    // which ZipOutputStream rejects with a ZipException.
                    String relativePath = unmodifiedFilePath.substring(unmodifiedFilePath.lastIndexOf("/") + 1);
                    ZipEntry entry = new ZipEntry(relativePath);
                    // putNextEntry closes the previous entry before starting this one.
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
            }
        } finally {
            // Closing the ZipOutputStream writes the zip's central directory; the archive is
            // incomplete until then.
            out.close();
        }
    }

    /**
     * Compresses a list of files into a zip file descriptor.
     *
     * @param files          List of input files.
     * @param zipFileDescriptor Output zip file descriptor.
     * @throws IOException
     */
    public static void zipFilesToDescriptor(List<File> files, FileDescriptor zipFileDescriptor) throws IOException {
        int BUFFER_SIZE = 2048;
        BufferedInputStream origin = null;
        // Closing this FileOutputStream at the end also closes the given file descriptor.
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileDescriptor)));
        try {
            byte data[] = new byte[BUFFER_SIZE];

            for (File file : files) {
                FileInputStream fi = new FileInputStream(file);
                origin = new BufferedInputStream(fi, BUFFER_SIZE);
                try {
                    String unmodifiedFilePath = file.getAbsolutePath();
                    // Entries are named by base name here too, so files that share a base name
                    // collide in the same way.
                    String relativePath = unmodifiedFilePath.substring(unmodifiedFilePath.lastIndexOf("/") + 1);
                    ZipEntry entry = new ZipEntry(relativePath);
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
            }
        } finally {
            out.close();
        }
    }
}
