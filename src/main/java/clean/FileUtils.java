package clean;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;

/**
 *
 * Utils to read file contents
 *
 */
public class FileUtils
{
    /**
     * This function will read the first line of the file specified by <code>filePath</code>
     * and return it trimmed.
     * If any error occurred or no line exists, a null object will be returned.
     *
     * @param filePath the path of the file to be read
     * @return the trimmed first line or null.
     */
    public static String readFirstLine(String filePath)
    {
        // Null or empty paths return null without touching the file system.
        if (TextUtils.isEmpty(filePath))
            return null;

        // sanity check, filePath won't be null or empty
        BufferedReader br = null;
        try {
            File f = new File(filePath);
            FileReader fr = new FileReader(f);

            br = new BufferedReader(fr);
            String line = br.readLine();

            if (line != null)
            {
                line = line.trim();

                return line;
            }
        } catch (Exception ex) {
        } finally {
            if(br != null) {
                try {
                    br.close();
                }catch (Exception e) {
                }
            }
        }

        // Reached when the file is empty or when opening or reading throws; those exceptions are
        // swallowed.
        return null;
    }

    /**
     * Returns a name, not a path. An exact match is returned as passed. Otherwise the first listed
     * entry whose name contains name is used, and the listing order is not guaranteed. Returns
     * null if nothing matches or dir is not a directory.
     */
    public static String findFileContaining(File dir, final String name) {
        File file = new File(dir, name);
        if (file.exists()) {
            return name;
        }

        if (dir.exists() && dir.isDirectory()) {
            String[] names = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name2) {
                    return !TextUtils.isEmpty(name2) && name2.contains(name);
                }
            });

            if (names != null && names.length > 0) {
                return names[0];
            }
        }

        return null;
    }

}
