// Stand-in for library internals that only unreached branches of DialogBuilder name; nothing in the program reaches them.
package app.common;

public class Handle {
}
