/*
 * Holds a single constant: the package-qualified name of the app's C2D_MESSAGE permission.
 */
package kr.co.calvedor.userfront;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "kr.co.calvedor.userfront.permission.C2D_MESSAGE";
	}
}
