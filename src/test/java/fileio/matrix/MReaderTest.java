/*
 * Tests MReader.readMatrix on a CSV file and an XLS file built in a temporary folder. Date and
 * time columns merge into one Date column of epoch milliseconds, and the other columns become
 * float values labelled by their headers.
 */
package fileio.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fileio.entity.CsvFormat;
import fileio.entity.DateColumn;
import fileio.entity.NoData;
import fileio.entity.XlsFormat;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;

import jxl.Workbook;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ujmp.core.Matrix;

public class MReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static long utc(String instant) {
        return Instant.parse(instant).toEpochMilli();
    }

    @Test
    public void readsCsvWithTwoDateColumnsDecimalCommaAndNoData() throws Exception {
        File file = folder.newFile("data.csv");
        // A header row plus two rows; the quoted header Temp;C keeps its separator, and the quoted
        // 4,25 loses its quotes.
        Files.write(file.toPath(), Arrays.asList(
                "Datum;Zeit;\"Temp;C\";Druck",
                "01.02.2010;12:00;3,5;-999",
                "01.02.2010;12:30;\"4,25\";1013"));
        // dd.MM.yyyy is the first date pattern and the DateColumn adds HH:mm, so Datum and Zeit
        // form one timestamp.
        CsvFormat format = new CsvFormat("data", "", "dd.MM.yyyy");
        format.getDateColumns().add(new DateColumn("HH:mm"));
        // With a decimal comma, 3,5 reads as 3.5.
        format.setDecimalsep(",");
        // -999 marks missing data and becomes NaN.
        format.getNoDatas().add(new NoData("-999"));

        Matrix m = MReader.readMatrix(file.getPath(), format);

        // The two date columns collapse into one column labelled Date, which leaves three labels.
        assertEquals(Arrays.asList("Date", "Temp;C", "Druck"), MUtils.getColumnLabels(m));
        assertEquals(2, m.getRowCount());
        // Etc/GMT-1 ist UTC+1
        assertEquals(utc("2010-02-01T11:00:00Z"), m.getAsLong(0, 0));
        assertEquals(utc("2010-02-01T11:30:00Z"), m.getAsLong(1, 0));
        assertEquals(3.5f, m.getAsFloat(0, 1), 0f);
        assertTrue(Float.isNaN(m.getAsFloat(0, 2)));
        assertEquals(4.25f, m.getAsFloat(1, 1), 0f);
        assertEquals(1013f, m.getAsFloat(1, 2), 0f);
    }

    @Test
    public void readsXlsAndSumsDateAndTimeColumns() throws Exception {
        File file = folder.newFile("data.xls");
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        WritableSheet sheet = workbook.createSheet("Daten", 0);
        sheet.addCell(new Label(0, 0, "Datum"));
        sheet.addCell(new Label(1, 0, "Zeit"));
        sheet.addCell(new Label(2, 0, "Wert"));
        sheet.addCell(new DateTime(0, 1, new Date(utc("2010-02-01T00:00:00Z")),
                new WritableCellFormat(new DateFormat("dd.MM.yyyy"))));
        // The date cell is midnight UTC on 2010-02-01 and the time cell is 12:15 on the epoch day;
        // the expected 11:15 UTC is one hour before their sum of 12:15, the same offset as in the
        // CSV test.
        sheet.addCell(new DateTime(1, 1, new Date(utc("1970-01-01T12:15:00Z")),
                new WritableCellFormat(new DateFormat("HH:mm")), true));
        sheet.addCell(new Number(2, 1, 7.5));
        // write must come before close for jxl to put the cells into the file.
        workbook.write();
        workbook.close();

        Matrix m = MReader.readMatrix(file.getPath(), new XlsFormat("data", "", 2));

        // Datum and Zeit merge into Date, and the header row supplies the labels, so one data row
        // remains.
        assertEquals(Arrays.asList("Date", "Wert"), MUtils.getColumnLabels(m));
        assertEquals(1, m.getRowCount());
        assertEquals(utc("2010-02-01T11:15:00Z"), m.getAsLong(0, 0));
        assertEquals(7.5f, m.getAsFloat(0, 1), 0f);
    }
}
