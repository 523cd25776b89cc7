/*
 * Stand-in for the MatrixFactory of older UJMP releases, which no registry serves: hands on to
 * Matrix.Factory of ujmp-core 0.3.0.
 */
package org.ujmp.core;

import org.ujmp.core.enums.ValueType;

public class MatrixFactory {

	public static Matrix zeros(ValueType valueType, long... size) {
		return Matrix.Factory.zeros(valueType, size);
	}

	public static Matrix emptyMatrix() {
		return Matrix.Factory.emptyMatrix();
	}
}
