package fileio.entity;

/**
 * Zuordnung von Spalten zu Zeitreihen für Loader.load(Matrix, Mapping).
 */
public class Mapping {
}
