/*
 * Reads a delimited text file line by line into an OBJECT matrix of strings, splitting on the
 * separator except inside quotes and dropping the quote marks. All rows are collected first so the
 * matrix can be sized to the widest line.
 */
package fileio.matrix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ujmp.core.Matrix;
import org.ujmp.core.MatrixFactory;
import org.ujmp.core.enums.ValueType;

/**
 * Liest eine Textdatei mit Trennzeichen in eine OBJECT-Matrix der Zellinhalte, eine Zeile je
 * Dateizeile. Zwischen zwei Quote-Zeichen darf das Trennzeichen stehen; die Quotes entfallen.
 */
public class ImportMatrixCSV {
	/**
	 * With quote " and separator ;, the line a;"b;c";d gives the cells a, b;c and d. An empty
	 * quote turns quoting off, and the quoted state starts anew on each line, so a quoted field
	 * cannot span lines.
	 */
	public static Matrix fromFile(File file, String quote, String columnsep) throws IOException {
		List<List<String>> rows = new ArrayList<List<String>>();
		int columns = 0;
		// FileReader decodes with the platform default charset.
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				List<String> cells = new ArrayList<String>();
				StringBuilder cell = new StringBuilder();
				boolean quoted = false;
				for (int i = 0; i < line.length();) {
					if (!quote.isEmpty() && line.startsWith(quote, i)) {
						quoted = !quoted;
						i += quote.length();
					} else if (!quoted && line.startsWith(columnsep, i)) {
						cells.add(cell.toString());
						cell.setLength(0);
						i += columnsep.length();
					} else {
						cell.append(line.charAt(i++));
					}
				}
				// The last cell is added after the loop, so an empty line gives one empty cell and
				// a line that ends in the separator gets a trailing empty cell.
				cells.add(cell.toString());
				columns = Math.max(columns, cells.size());
				rows.add(cells);
			}
		}
		// Cells beyond the end of a short row keep the value that zeros gives them.
		Matrix matrix = MatrixFactory.zeros(ValueType.OBJECT, rows.size(), columns);
		for (int row = 0; row < rows.size(); row++) {
			for (int column = 0; column < rows.get(row).size(); column++) {
				matrix.setAsObject(rows.get(row).get(column), row, column);
			}
		}
		return matrix;
	}
}
