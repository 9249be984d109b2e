/**
 * Example host: stands in for the program that loads plug-ins. It creates
 * the class named on the command line (PlugInDiv when none is given),
 * holds it as a PlugInI and calls execute().
 */
public class PlugInHost {
    public static void main(String[] args) throws Exception {
	String name = (args.length > 0) ? args[0] : "PlugInDiv";
	// Class.forName needs the fully qualified name; the class needs an accessible no-argument
	// constructor and must implement PlugInI, or the cast throws.
	PlugInI plugIn = (PlugInI) Class.forName(name).getDeclaredConstructor().newInstance();
	plugIn.execute();
    }
}
