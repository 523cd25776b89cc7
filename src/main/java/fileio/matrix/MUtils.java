package fileio.matrix;

import java.util.ArrayList;
import java.util.List;

import org.ujmp.core.Matrix;
import org.ujmp.core.MatrixFactory;
import org.ujmp.core.calculation.Calculation;

public class MUtils {
	/**
	 * Returns labels in column order, including column 0.
	 */
	public static List<String> getColumnLabels(Matrix m) {
		List<String> ret = new ArrayList<String>((int) m.getColumnCount());
		for (long col = 0; col < m.getColumnCount(); col++) {
			ret.add(m.getColumnLabel(col));
		}
		return ret;
	}

	/**
	 * A column is kept if any cell has a non-null, non-empty string form. Kept columns stay in
	 * their original order.
	 */
	public static Matrix deleteEmptyColumns(Matrix m) {
		// search for columns that are empty (all cells are empty) and remove
		// them
		List<Long> sel = new ArrayList<Long>();
		// for each column:
		for (long c = 0; c < m.getColumnCount(); c++) {

			// for each row:
			for (long r = 0; r < m.getRowCount(); r++) {

				// check if the cell is null or empty
				if (m.getAsString(r, c) == null || m.getAsString(r, c).isEmpty())
					continue; // empty cell
				else {
					// not empty column found
					// break inner loop add column number to selection list
					sel.add(c);
					// One non-empty cell is enough, so the rest of the column is not checked.
					break;
				}
			}
		}
		
		// When every column is empty, an empty matrix is returned instead of a selection with no
		// columns.
		if (sel.isEmpty())
			return MatrixFactory.emptyMatrix();

		// select the wanted columns and drop the empty ones
		return m.selectColumns(Calculation.Ret.LINK, sel);

	}
	/**
	 * deletes empty rows, returns empty matrix when matrix is empty
	 * @param m - matrix to delete empty rows from
	 * @return a new matrix without any empty rows, or empty matrix if no not-empty row was found
	 */
	public static Matrix deleteEmptyRows(Matrix m) {
		// search for rows that are empty (all cells are empty) and remove
		// them
		List<Long> sel = new ArrayList<Long>();
		// for each row:
		for (long r = 0; r < m.getRowCount(); r++) {

			// for each column:
			for (long c = 0; c < m.getColumnCount(); c++) {

				// check if the cell is null or empty
				if (m.getAsString(r, c) == null || m.getAsString(r, c).isEmpty())
					continue; // empty cell
				else {
					// not empty row found
					// break inner loop add row number to selection list
					sel.add(r);
					// One non-empty cell is enough to keep the row. Later row indices shift down
					// for every row dropped before them.
					break;
				}
			}
		}
		
		// When every row is empty, an empty matrix is returned, so the callers' row counts become
		// 0.
		if (sel.isEmpty())
			return MatrixFactory.emptyMatrix();

		// select the wanted rows and drop the empty ones
		return m.selectRows(Calculation.Ret.LINK, sel);
		
	}
}
