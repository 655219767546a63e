package model.bisim;

import java.io.File;

/**
 * A tuple that combines a file and a history bound.
 */
public class Testcase {
    public final File file;
    public final int b;

    /**
     * Creates a testcase for the automaton under the given path.
     *
     * @param file The path to the automaton.
     * @param b    The history bound to test the reflexivity property for.
     */
    public Testcase(String file, int b) {
        // Kept as given; File.equals compares pathnames, so "a.xml" and "./a.xml" are different
        // testcases.
        this.file = new File(file);
        this.b = b;
    }

    @Override
    public boolean equals(Object obj) {
        // A null or non-Testcase argument fails instanceof and yields false.
        if ( obj instanceof Testcase ) {
            Testcase other = (Testcase) obj;
            // Equal only when both the bound and the file path match.
            if ( this.b != other.b ) {
                return false;
            }
            if ( !this.file.equals(other.file) ) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.file + " with bound " + this.b;
    }

    public File getFile() {
        return this.file;
    }

    public int getB() {
        return this.b;
    }
}
