// Stand-in for library internals that only unreached branches of KindRunnable name; nothing in the program reaches them.
package app.emoji;

public interface InitCallback {
    void onInitialized();

    void onFailed();
}
