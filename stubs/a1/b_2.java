// Stand-in for a library value the monitoring SDK's scope stores (outside code; library not identified).
package a1;

public class b_2 {
}
