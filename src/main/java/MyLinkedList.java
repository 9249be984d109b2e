import java.util.LinkedList;

/**
 * The list of candidate primers and primer pairs used in the search.
 */
public class MyLinkedList extends LinkedList {
}
