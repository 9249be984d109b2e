import java.util.Hashtable;
import java.util.Set;

/**
 * A table from String keys to values, such as the Tm and %GC
 * weight of each IUPAC code.
 */
public class MyHashMap extends Hashtable {
    /** the distinct keys put so far */
    public Set keys = keySet();
}
