/*
 * Tests that seeding the default values twice leaves one Sys, one ConnectionPreference and one
 * GeneralPreference row, and that a changed stored database version is reported as a mismatch.
 */
package fileio.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fileio.FileIOApp;
import fileio.entity.Sys;

import javax.persistence.EntityManager;

import org.junit.Test;

public class StartTest {

    private static int count(String entity) {
        // entity is an entity name placed into the JPQL text.
        return FileIOApp.getEntityManager().createQuery("SELECT c FROM " + entity + " c").getResultList().size();
    }

    private static void storeVersion(String version) {
        EntityManager em = FileIOApp.getEntityManager();
        // The change to the managed Sys entity is written on commit, without an explicit merge.
        em.getTransaction().begin();
        ((Sys) em.createQuery("SELECT c FROM Sys c").getSingleResult()).setDatabaseVersion(version);
        em.getTransaction().commit();
    }

    @Test
    public void defaultsAreSeededOnceAndTheVersionIsChecked() {
        DefaultUtils.createDefaultValues();
        DefaultUtils.createDefaultValues();
        assertEquals(1, count("Sys"));
        assertEquals(1, count("ConnectionPreference"));
        assertEquals(1, count("GeneralPreference"));

        assertFalse(SysUtils.isVersionMismatch());
        storeVersion("2.0");
        try {
            assertTrue(SysUtils.isVersionMismatch());
        } finally {
            // Writes 1.0 back even when the assertion fails, so the stored version does not stay
            // at 2.0 for later tests.
            storeVersion("1.0");
        }
    }
}
