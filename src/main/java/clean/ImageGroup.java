/*
 * Holds one group of alike pictures in public fields that callers fill; files starts as an empty
 * list.
 */
package clean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures that look alike. bestIndex is the one to keep; date is the newest one's time.
 */
public class ImageGroup {
    public List<FileInfo> files = new ArrayList<>();
    public int bestIndex;
    public long date;
}
