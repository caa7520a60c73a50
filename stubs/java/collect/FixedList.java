// Stand-in for the Play Billing library, which is not served here: its fixed-size immutable list.
package collect;

import java.util.AbstractList;

public final class FixedList<E> extends AbstractList<E> {
    private final Object[] items;

    FixedList(Object[] items) {
        this.items = items;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
