package settings;

/**
 * Empty marker interface
 */
public interface Marker { }
