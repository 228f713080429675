// Stand-in for appcompat's SearchView.OnCloseListener (outside code).
package l;

public interface W0 {
    boolean f();
}
