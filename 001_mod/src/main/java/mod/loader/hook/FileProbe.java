/*
 * Thin instance wrappers over java.io.File that build a File from a path string and report whether
 * it exists and its length in bytes.
 */
package mod.loader.hook;

import java.io.File;

class FileProbe
{
    public boolean fileExists
        (
            File file
        )
    {
        return file.exists();
    }

    public File toFile
        (
            String url
        )
    {
        return new File(url);
    }

    public long fileLength
        (
            File file
        )
    {
        return file.length();
    }
}
