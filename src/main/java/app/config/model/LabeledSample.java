/*
 * Mutable record holding a label, an int count and a long timestamp.
 */
package app.config.model;

public class LabeledSample {
    public String label;
    public int count;
    public long timestamp;

    public LabeledSample(String label, int count, long timestamp) {
        this.label = label;
        this.count = count;
        this.timestamp = timestamp;
    }
}
