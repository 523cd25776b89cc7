/*
 * Stand-in for the MatrixException of older UJMP releases, which ujmp-core 0.3.0 no longer has.
 */
package org.ujmp.core.exceptions;

public class MatrixException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MatrixException(String message, Throwable cause) {
		super(message, cause);
	}
}
