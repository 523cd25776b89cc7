package fileio.matrix;

import fileio.entity.CsvFormat;
import fileio.entity.MatrixFormat;
import fileio.entity.XlsFormat;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import org.apache.log4j.Logger;
import org.ujmp.core.Matrix;
import org.ujmp.core.exceptions.MatrixException;

/**
 * Reads raw cells first, then a format-specific factory reshapes them into a matrix with the
 * timestamp in column 0.
 */
public class MReader {

	private final static Logger logger = Logger.getLogger(MReader.class);

	/**
	 * Reads the file at the given path as a matrix in the given format.
	 * 
	 * @param path - path of the file to read
	 * @param format - XLS or CSV format description
	 * @return the matrix with the date in the first column
	 * @throws MatrixException
	 * @throws ParseException
	 * @throws IOException
	 */
	public static Matrix readMatrix(final String path, MatrixFormat format)
	throws MatrixException, ParseException, IOException {
		Matrix ret;
		File file = new File(path);
		// Only XlsFormat and CsvFormat are handled. Any other format throws
		// UnsupportedOperationException.
		if (format instanceof XlsFormat) {
			XlsFormat xlsFormat = (XlsFormat) format;
			ret = ImportMatrixXLS.importFromFile(file, xlsFormat.getSheetname());
			ret = MFactoryXLS.getMatrix(ret, xlsFormat);
		} else if (format instanceof CsvFormat) {
			CsvFormat csvFormat = (CsvFormat) format;
			// Quote and column separator come from the format. Decimal separator, no-data values
			// and dates are handled in MFactoryCSV.
			ret = ImportMatrixCSV.fromFile(file, csvFormat.getQuote(), csvFormat
					.getColumnsep());
			ret = MFactoryCSV.getMatrix(ret, csvFormat);
		} else {
			throw new UnsupportedOperationException("Not yet implemented format");
		}
		
		return ret;
	}
}
