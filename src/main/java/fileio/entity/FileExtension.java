/*
 * Lists the two file types, CSV and XLS.
 */
package fileio.entity;

public enum FileExtension {
    CSV,
    XLS;
}
