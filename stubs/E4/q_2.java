// Stand-in for Gson's internal ObjectConstructor (outside code).
package E4;

public interface q_2 {
    Object h();
}
