/*
 * Wraps a String array, keeping the caller's array reference.
 */
package unnamed;

// Class that wraps an array of Strings.
public class StringList {

    public String[] values;

    private StringList() {
    }

    public StringList(String[] values) {
        this.values = values;
    }
}
