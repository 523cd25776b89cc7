package fileio.matrix;

import fileio.entity.MatrixFormat;
import fileio.entity.XlsFormat;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.ujmp.core.Matrix;
import org.ujmp.core.MatrixFactory;
import org.ujmp.core.enums.ValueType;

/**
 * Diese Klasse nimmt ein Matrix und einen Excel-Format Eintrag entgegen und liefert
 * eine entsprechende Matrix zurück
 *
 */
public class MFactoryXLS {

	public static Matrix getMatrix(Matrix c, XlsFormat format) throws ParseException {
		TimeZone tz = TimeZone.getTimeZone(format.getTimeZone());
		List<String> nodatas = MatrixFormat.returnNodatas(format.getNoDatas());

		// The first data row is 1-based, as in the CSV format, and is turned into a 0-based index.
		int srcDateColumnCount = format.getDateColumnCount();
		int srcFirstDataRow = format.getFirstDataRow().intValue() - 1;

		// deleting empty rows (maybe an empty row was described as first row of
		// data, the user is responsible for not doing so, but we try to handle
		// that!
		c = MUtils.deleteEmptyRows(c);
		long srcDataRowCount = c.getRowCount() - srcFirstDataRow;
		long destColCount = c.getColumnCount() - srcDateColumnCount + 1;

		Matrix m = MatrixFactory.zeros(
				ValueType.OBJECT, srcDataRowCount,
				destColCount);
		m.setLabel(format.getName());

		if (format.getHeader()) {
			m.setColumnLabel(0, "Date");
			for (int col = 1, c1 = 1; col < m.getColumnCount(); col++, c1++) {
				// and assign the name of the column given from the first row
				m.setColumnLabel(col, c.getAsString(0,
						c1 + srcDateColumnCount - 1));
			}
		}

		for (long rowSource = srcFirstDataRow, rowDest = 0; rowSource < c
				.getRowCount(); rowSource++, rowDest++) {

			// the date columns are summed up to a single timestamp
			long ts = 0;
			for (int col = 0; col < srcDateColumnCount; col++) {
				Object o = c.getAsObject(rowSource, col);
				// Every date column must hold a Date. Otherwise the parse fails with 0-based
				// column and row numbers.
				if (!(o instanceof Date))
					throw new ParseException(
							"Wrong format in column " + col + " of row " + rowSource, 0);
				Date d = (Date) o;
				ts += d.getTime();
			}
			// The sum is read as wall time in the format's zone and shifted to UTC. For a zone at
			// +1 h, 3 600 000 ms are subtracted.
			m.setAsLong(ts - tz.getOffset(ts), rowDest, 0);

			for (int colSource = srcDateColumnCount; colSource < c
					.getColumnCount(); colSource++) {
				// NoData überprüfen
				if (nodatas != null
						&& nodatas.contains(c.getAsString(rowSource,
								colSource)))
					m.setAsFloat(Float.NaN, rowDest, colSource
							- srcDateColumnCount + 1);
				else {
					m.setAsFloat(c.getAsFloat(rowSource, colSource), rowDest,
							colSource - srcDateColumnCount + 1);
				}
			}
		}

		return m;
	}

}
