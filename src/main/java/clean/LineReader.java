/*
 * Reads a text file one trimmed line per call, opening it lazily on the first readLine. Two flags
 * hold the state. Once close has run, any read throws IllegalAccessException. If the file cannot
 * be opened, endOfFile is set and every later read returns null without trying again. A null
 * result otherwise means end of file or a read error, and neither of these sets endOfFile.
 */
package clean;

import java.io.BufferedReader;
import java.io.FileReader;

public class LineReader
{
    private String filePath = null;
    private BufferedReader reader = null;
    private boolean closed = false;
    private boolean endOfFile = false;

    public LineReader(String filePath) {
        this.filePath = filePath;
    }

    public String readLine() throws IllegalAccessException {
        if (closed)
            throw new IllegalAccessException("Read a closed file");
        if (endOfFile)
            return null;

        // init the BufferedReader
        if (this.reader == null) {
            try {
                // The reader is created only on the first call, so constructing a LineReader never
                // touches the file.
                this.reader = new BufferedReader(new FileReader(this.filePath));
            } catch (Exception e) {
                // the file can't be opened, then we'll set endOfFile to true and return null
                endOfFile = true;

                if (this.reader != null) {
                    try {
                        this.reader.close();
                    } catch (Exception ex) {
                    }
                }

                return null;
            }
        }

        if (this.reader != null) {
            try {
                // A read error is swallowed and reported as null. A later call tries to read from
                // the same reader again.
                String line = this.reader.readLine();
                if (line != null)
                    return line.trim();
            } catch (Exception e) {
            }
        }

        return null;
    }

    public void close() {
        if (this.reader != null) {
            try {
                this.reader.close();
            } catch (Exception e) {
            }
        }

        // The flag is set even when the file was never opened, so any readLine after close throws.
        closed = true;
    }
}
