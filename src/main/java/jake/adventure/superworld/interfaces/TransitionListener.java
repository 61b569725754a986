/*
 * Single-method callback; implementers receive one int type through transitionDone.
 */
package jake.adventure.superworld.interfaces;

public interface TransitionListener {

    void transitionDone(int type);
}
