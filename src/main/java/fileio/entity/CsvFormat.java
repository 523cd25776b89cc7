/*
 * Persisted CSV variant of MatrixFormat, stored under discriminator CSV, with column separator,
 * quote and decimal separator defaulting to semicolon, double quote and dot. It owns a list of
 * DateColumn, and its date column count is that list's size, overriding the base value of 1. Its
 * setters do not fire property change events.
 */
package fileio.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("CSV")
public class CsvFormat extends MatrixFormat {

	private String columnsep = ";";

	private String quote = "\"";

	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public String getColumnsep() {
		return columnsep;
	}

	public void setColumnsep(String columnsep) {
		this.columnsep = columnsep;
	}

	public String getDecimalsep() {
		return decimalsep;
	}

	public void setDecimalsep(String decimalsep) {
		this.decimalsep = decimalsep;
	}

	private String decimalsep = ".";

	/**
	 * CascadeType.ALL saves and removes the DateColumns together with their format.
	 */
	@OneToMany(cascade = { CascadeType.ALL })
	protected List<DateColumn> dateColumns = new ArrayList<DateColumn>();

	public List<DateColumn> getDateColumns() {
		return dateColumns;
	}

	public void setDateColumns(List<DateColumn> columns) {
		this.dateColumns = columns;
	}

	public int getDateColumnCount() {
		return dateColumns.size();
	}

	public CsvFormat() {
		super();
	}

	public CsvFormat(String name, String description, String dateFormat) {
		super(name, description);
		// The three-argument constructor starts with exactly one DateColumn.
		this.dateColumns.add(new DateColumn(dateFormat));
	}

	@Transient
	public String formatString() {
		// Joins each column's pattern with single spaces and trims the ends, e.g. dd.MM.yyyy and
		// HH:mm give "dd.MM.yyyy HH:mm"; an empty list gives "".
		StringBuffer b = new StringBuffer(30);
		for (DateColumn dcol : this.dateColumns) {
			b.append(dcol.getFormat());
			b.append(" ");
		}
		return b.toString().trim();

	}
}
