/*
 * Wraps IFunc, a no-argument callback interface returning an Object.
 */
package cz.seltevex.callistics.asynch;

public class Functions {

	public static interface IFunc {
		public Object call();
	}

}
