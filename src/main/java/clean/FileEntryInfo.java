/*
 * Plain holder for a named file entry with its count, paths and selection flag.
 */
package clean;

import java.util.ArrayList;

public class FileEntryInfo {
    public String name;
    public int count;
    public ArrayList<String> paths;//路径集
    public boolean selected;
}
