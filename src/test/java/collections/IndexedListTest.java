/*
 * Checks that an anonymous IndexedList supplying only getSize and getItem behaves as a read-only
 * java.util.List. Its get, toString, contains and indexOf all work from those two methods.
 */
package collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class IndexedListTest {

    @Test
    public void subclassSupplyingSizeAndItemIsAFullList() {
        List<String> list = new IndexedList<String>() {
            @Override public int getSize() { return 3; }
            @Override public String getItem(int index) { return "item" + index; }
        };
        assertEquals("item1", list.get(1));
        assertEquals("[item0, item1, item2]", list.toString());
        assertTrue(list.contains("item2"));
        assertEquals(2, list.indexOf("item2"));
        // Structural changes throw, as for a list whose content is fixed by getSize and getItem.
        assertThrows(UnsupportedOperationException.class, () -> list.remove(0));
    }
}
