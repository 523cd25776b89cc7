/*
 * Seeds default rows for system info, the connection preference and general preferences,
 * persisting each only when its entity has no rows yet, so repeated calls add nothing. All checks
 * and inserts share one transaction on the entity manager from FileIOApp.
 */
package fileio.system;

import fileio.FileIOApp;
import fileio.entity.ConnectionPreference;
import fileio.entity.GeneralPreference;
import fileio.entity.Sys;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class DefaultUtils {


    public static void createDefaultValues() {

        EntityManager em = FileIOApp.getEntityManager();
        em.getTransaction().begin();

//        System
        Query q = em.createQuery("SELECT c FROM Sys c");
        if (q.getResultList().isEmpty()) {
            Sys s = new Sys();
            // Stored as text; SysUtils.getDatabaseVersion parses it as a float to compare with the
            // application's version.
            s.setDatabaseVersion("1.0");
            em.persist(s);
        }

//        Connection Preference
        q = em.createQuery("SELECT c FROM ConnectionPreference c");
        if (q.getResultList().isEmpty()) {
            ConnectionPreference p = new ConnectionPreference();
            p.setName("DataCenter");
            p.setUrl("http://www.datacenter.example/servlet/XMLServlet");
            em.persist(p);
        }

//        General Preference
        q = em.createQuery("SELECT c FROM GeneralPreference c");
        if (q.getResultList().isEmpty()) {
            GeneralPreference gp = new GeneralPreference();
            em.persist(gp);
        }

        // Commit writes all persisted defaults together.
        em.getTransaction().commit();

    }
}
