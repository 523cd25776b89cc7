/*
 * Reads one sheet of an Excel workbook into an object matrix of the sheet's size. Number cells
 * become their numeric value, date cells become Date objects, and all other cells keep their text.
 * Columns whose cells are all null or empty are then removed. A null or empty sheet name selects
 * the first sheet. Parse and workbook format errors are rethrown as MatrixException, and the
 * workbook is closed in every case.
 */
package fileio.matrix;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.TimeZone;

import jxl.Cell;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.ujmp.core.Matrix;
import org.ujmp.core.MatrixFactory;
import org.ujmp.core.enums.ValueType;
import org.ujmp.core.exceptions.MatrixException;

public class ImportMatrixXLS {
	public static final Matrix importFromFile(File file, String sheetname)
	throws MatrixException, IOException, ParseException {
		Workbook workbook = null;
		try {
			workbook = Workbook.getWorkbook(file);
			Sheet sheet;
			if ((sheetname == null) || sheetname.isEmpty()) {
				sheet = workbook.getSheet(0);
			} else {
				sheet = workbook.getSheet(sheetname);
			}

			int rows = sheet.getRows();
			int columns = sheet.getColumns();

			Matrix matrix = MatrixFactory.zeros(
					ValueType.OBJECT, rows, columns);

			for (int row = 0; row < rows; row++) {
				for (int column = 0; column < columns; column++) {
					// jxl takes the column first and the row second, the reverse of the matrix
					// calls.
					Cell c = sheet.getCell(column, row);
					Object o = null;
					if (c instanceof NumberCell) {
						o = ((NumberCell) c).getValue();
					} else if (c instanceof DateCell) {
						DateCell cell = (DateCell) c;
						if (cell.isTime()) {
							// time-only cells are parsed from their text in GMT
							DateFormat df = cell.getDateFormat();
							df.setTimeZone(TimeZone.getTimeZone("GMT"));
							String value = cell.getContents();
							o = df.parse(value);
						} else {
							// Cells with a date part use the Date that jxl already computed, with
							// no reparsing of the text.
							o = cell.getDate();
						}
					} else {
						/** TODO: export from XLS cell to appropriate object */
						o = c.getContents();
					}

					matrix.setAsObject(o, row, column);
				}
			}
			// Dropping empty columns can shrink the width, so later column indexes refer to the
			// reduced matrix.
			return MUtils.deleteEmptyColumns(matrix);

		} catch (BiffException e) {
			throw new MatrixException("could not import from file " + file, e);
		} catch (ParseException e) {
			throw new MatrixException("could not import from file " + file, e);
		} finally {
			if (workbook != null)
				workbook.close();
		}
	}
}
