package b.a.b.a.b;

/**
 * Stand-in for the Play services connection result, not the real library. The stand-in client
 * never fails to connect, so none is made.
 */
public class b_2 {
}
