// Stand-in for library internals that only unreached branches of ResultDispatcher name; nothing in the program reaches them.
package transition;

public interface TransitionListener {
    void onTransitionStart(Transition transition);

    void onTransitionEnd(Transition transition);

    void onTransitionCancel(Transition transition);

    void onTransitionPause();

    void onTransitionResume();
}
