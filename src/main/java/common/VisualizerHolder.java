package common;

/**
 * Kind 6 holds the equalizer screen's visualizer view and its Visualizer.
 */
public final class VisualizerHolder {
    public final int kind;
    public Object view;
    public Object visualizer;
    public Object first;
    public Object second;

    public VisualizerHolder(int kind, boolean unused) {
        this.kind = kind;
    }
}
