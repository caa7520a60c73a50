// Stand-in for library internals that only unreached branches of DialogBuilder name; nothing in the program reaches them.
package app.checks;

public class Arguments {
    public static void checkNotNull(Object value) {
    }
}
