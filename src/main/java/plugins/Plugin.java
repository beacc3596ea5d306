package plugins;

/** A native plugin registered under its name, with the least URL version it serves. */
public class Plugin {
    public final String name;
    public final String version;

    public Plugin(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
