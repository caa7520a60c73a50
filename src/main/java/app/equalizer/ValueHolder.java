/*
 * Holds one mutable int in a public field.
 */
package app.equalizer;

public final class ValueHolder {

    public int value;
}
