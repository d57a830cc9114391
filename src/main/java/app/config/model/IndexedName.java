/*
 * Mutable pair tying an int index to a name string.
 */
package app.config.model;

public class IndexedName {
    public int index;
    public String name;

    public IndexedName(int index, String name) {
        this.index = index;
        this.name = name;
    }
}
