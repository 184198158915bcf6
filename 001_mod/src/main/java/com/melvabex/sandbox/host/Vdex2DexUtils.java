/*
 * Loads a native library named "vdex2dex" on Android Q and later and exposes its single native
 * entry point, which takes a vdex directory and an output directory and returns an int. If the
 * library fails to load and a client context is available, the library name is passed to
 * ProcessLauncher.launch instead of failing class initialisation. zipFiles packs a list of files
 * into one archive, with each entry named by the file's bare name.
 */
package com.melvabex.sandbox.host;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.melvabex.sandbox.c.client.AltClient;

import mod.loader.hook.ProcessLauncher;
import mod.loader.hook.SdkLevel;

public class Vdex2DexUtils {
    static {
        String vdex2dex;
        
        // Below Q no library is loaded, so calling the native method there throws
        // UnsatisfiedLinkError.
        vdex2dex = SdkLevel.isAtLeastQ() ? "vdex2dex" : null;
        
        if (vdex2dex != null) {
            try {
                System.loadLibrary(vdex2dex);
            } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
                if (AltClient.getContext() != null) {
                    ProcessLauncher.launch(AltClient.getContext(), vdex2dex);
                }
            }
        }
    }
    
    public static native int vdex2dex(String vdexDir, String outputDir);

    /**
     * Paths that are missing or are not regular files are skipped without an entry. The content is
     * copied in 16 KiB chunks, and the input stream is closed even if a read or write fails.
     */
    private static void writeEntry(File file, ZipOutputStream zipOutputStream,String fileName) throws IOException{
        if (file.exists() && file.isFile()) {
            FileInputStream fileInputStream = null;
            fileInputStream = new FileInputStream(file);
            int BUFFER = 16384;
            BufferedInputStream origin = new BufferedInputStream(fileInputStream,BUFFER);
            try {
            ZipEntry entry = new ZipEntry(fileName);
            zipOutputStream.putNextEntry(entry);
            int count;
            byte[] data = new byte[BUFFER];
            while((count = origin.read(data)) != -1){
                zipOutputStream.write(data,0,count);
            }
            } finally {
            origin.close();
            }
            zipOutputStream.flush();
            zipOutputStream.closeEntry();
        }
    }

    /**
     * Returns 1 after writing the archive, or 0 for a null or empty list without creating the
     * output file. The output stream is closed even when an entry fails.
     */
    public static int zipFiles(List<File> list,File fileName) throws IOException{
        if(list!=null&&list.size()>0) {
            ZipOutputStream  zipOutputStream = new ZipOutputStream(new FileOutputStream(fileName));
            try {
            for (File file : list) {
                // Only the bare name is used, so two files with the same name in different folders
                // make ZipOutputStream throw a ZipException on the second entry.
                String entryName = file.getName();
                writeEntry(file, zipOutputStream, entryName);
            }
            } finally {
            zipOutputStream.close();
            }
            return 1;
        }else{
            return 0;
        }
    }
    
}
