// Stand-in for library internals that only unreached branches of ResultDispatcher name; nothing in the program reaches them.
package transition;

public interface TransitionNotification {
    void notifyListener(TransitionListener listener, Transition transition);
}
