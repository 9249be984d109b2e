/**
 * A table from String keys to String values, such as the
 * complement of each IUPAC code.
 */
public class MyHashMap2 extends MyHashMap {
}
