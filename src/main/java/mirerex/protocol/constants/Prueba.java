/*
 * Prints 0 to standard output and does nothing else.
 */
package mirerex.protocol.constants;

public class Prueba {

	public static void main(String[] args) {
		System.out.println(0);
	}
}
