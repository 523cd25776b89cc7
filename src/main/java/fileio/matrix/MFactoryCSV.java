/*
 * Reshapes a matrix of raw CSV text into rows of a timestamp followed by float values. The leading
 * date columns named by the format are joined with spaces and parsed with the format's pattern and
 * time zone into epoch milliseconds, stored in column 0. Source rows before the first data row are
 * skipped. When there is a header, row 0 supplies the column labels. No-data markers become NaN,
 * and other cells are parsed as floats after the decimal separator is turned into a dot.
 */
package fileio.matrix;

import fileio.entity.CsvFormat;
import fileio.entity.MatrixFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.ujmp.core.Matrix;
import org.ujmp.core.MatrixFactory;
import org.ujmp.core.enums.ValueType;

/**
 * Diese Klasse nimmt ein Matrix und einen CSV-Format Eintrag entgegen und liefert
 * eine entsprechende Matrix zurück
 *
 */
class MFactoryCSV {

	public static Matrix getMatrix(Matrix c, CsvFormat format) throws ParseException {
		List<String> nodatas = MatrixFormat.returnNodatas(format.getNoDatas());

		int srcDateColumnCount = format.getDateColumns().size();
		// getFirstDataRow is 1-based, so a value of 2 starts reading at row index 1.
		int srcFirstDataRow = format.getFirstDataRow().intValue() - 1;

		long srcDataRowCount = c.getRowCount() - srcFirstDataRow;
		// For example, 5 source columns with 2 date columns give 4 destination columns: 1
		// timestamp and 3 values.
		long destColCount = c.getColumnCount() - srcDateColumnCount + 1;

		// die Datumsspalten werden zu einer einzigen Spalte zusammengefasst
		Matrix m = MatrixFactory.zeros(
				ValueType.OBJECT, srcDataRowCount,
				destColCount);
		m.setLabel(format.getName());

		if (format.getHeader()) {
			m.setColumnLabel(0, "Date");
			// Labels always come from row 0. Destination column 1 reads source column
			// srcDateColumnCount, so with 2 date columns it takes the header of source column 2.
			for (int col = 1, c1 = 1; col < m.getColumnCount(); col++, c1++) {
				m.setColumnLabel(col, c.getAsString(0,
						c1 + srcDateColumnCount - 1));
			}
		}

		SimpleDateFormat df = new SimpleDateFormat(format.formatString());
		df.setTimeZone(TimeZone.getTimeZone(format.getTimeZone()));
		for (long rowSource = srcFirstDataRow, rowDest = 0; rowSource < c
				.getRowCount(); rowSource++, rowDest++) {
			StringBuilder date = new StringBuilder(20);
			for (int col = 0; col < srcDateColumnCount; col++) {
				date.append(c.getAsString(rowSource, col));
				date.append(" ");
			}
			// For example, the cells 01.02.2010 and 12:00 become "01.02.2010 12:00" once the
			// trailing space is trimmed. A text that does not match the pattern throws
			// ParseException.
			m.setAsLong(df.parse(date.toString().trim()).getTime(), rowDest, 0);

			for (int colSource = srcDateColumnCount; colSource < c
					.getColumnCount(); colSource++) {
				// NoData überprüfen
				if (nodatas != null
						&& nodatas.contains(c.getAsString(rowSource,
								colSource)))
					m.setAsFloat(Float.NaN, rowDest, colSource
							- srcDateColumnCount + 1);
				else {

					// aus Kommasep "," wird ein .
					String s = c.getAsString(rowSource, colSource);
					// For example, 3,5 with separator "," becomes 3.5. Text that is still not a
					// number makes Float.valueOf throw NumberFormatException.
					if (!format.getDecimalsep().equals("."))
						s = s.replace(format.getDecimalsep(), ".");

					m.setAsFloat(Float.valueOf(s), rowDest, colSource
							- srcDateColumnCount + 1);
				}
			}
		}
		return m;
	}
}
