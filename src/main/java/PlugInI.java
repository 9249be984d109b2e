/**
 * The interface through which a host program starts a plug-in.
 */
public interface PlugInI {
    /**
     * start the plug-in
     */
    public void execute();
}
