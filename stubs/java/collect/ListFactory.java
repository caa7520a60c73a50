// Stand-in for the Play Billing library, which is not served here: makes its immutable lists.
package collect;

public final class ListFactory {
    private ListFactory() {
    }

    public static <E> FixedList<E> of(E item) {
        return new FixedList<>(new Object[] { item });
    }
}
