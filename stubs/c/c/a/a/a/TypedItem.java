/* Stand-in, beside the list adapter d_2, for its item contract: each item names its view type. */
package c.c.a.a.a;

public interface TypedItem {
    int getItemType();
}
