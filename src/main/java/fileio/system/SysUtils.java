package fileio.system;

import fileio.FileIOApp;
import fileio.entity.Sys;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.jdesktop.application.ResourceMap;

public class SysUtils {

    /**
     * Check for differencies of versions of database and application
     *
     * @return true if mismatch or false if match
     */
    public static boolean isVersionMismatch() {
        // The Float is unboxed, so the values compare numerically. "1.0" and "1" both give 1.0f
        // and match.
        if (SysUtils.getDatabaseVersion() != SysUtils.getApplicationVersion()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the database version from database
     *
     * @return version of database
     */
    public static Float getDatabaseVersion() {
        EntityManager em = FileIOApp.getEntityManager();
        em.getTransaction().begin();

        Query q = em.createQuery("select C from Sys C");
        // Throws unless exactly one Sys row exists.
        Sys s = (Sys) q.getSingleResult();
        String v = s.getDatabaseVersion();

        em.getTransaction().commit();

        // A value such as "1.0.1" throws NumberFormatException.
        return Float.parseFloat(v);

    }

    /**
     * Get the version of this application
     *
     * @return version of application
     */
    public static float getApplicationVersion() {

        ResourceMap map = FileIOApp.getApplication().getContext().getResourceMap(FileIOApp.class);
        // The Application.version resource must parse as a float.
        return Float.parseFloat(map.getString("Application.version"));


    }
}
