/*
 * Tests that PreferenceDialog writes edits to connections and to the date format to the database
 * only on saveChanges, and that closeDialog drops them. It edits the dialog's private table and
 * text field through reflection and reads the stored state back through fresh EntityManagers.
 */
package fileio;

import static org.junit.Assert.assertEquals;

import fileio.entity.ConnectionPreference;
import fileio.entity.GeneralPreference;
import fileio.system.DefaultUtils;

import java.lang.reflect.Field;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class PreferenceDialogTest {

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the owner's own class, not inherited
        // ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private static List<ConnectionPreference> connections() {
        // A new EntityManager on each call means a fresh persistence context, so the query sees
        // committed rows rather than cached entities.
        return FileIOApp.getEntityManager().createQuery("SELECT c FROM ConnectionPreference c").getResultList();
    }

    private static String dateFormat() {
        EntityManager em = FileIOApp.getEntityManager();
        return ((GeneralPreference) em.createQuery("SELECT g FROM GeneralPreference g").getSingleResult()).getDefaultDateFormat();
    }

    @Test
    public void editsAreSavedOrDiscarded() throws Exception {
        DefaultUtils.createDefaultValues();
        // Counting before the edits lets the test hold whatever connections are already stored.
        int before = connections().size();
        String format = dateFormat();

        PreferenceDialog dialog = new PreferenceDialog(null, true);
        dialog.addConnection();
        JTable table = field(dialog, "jTableConnection");
        // The added row is the last one, at index before; columns 1 and 2 hold the URL and the
        // user name.
        table.setValueAt("http://127.0.0.1:1/", before, 1);
        table.setValueAt("tester", before, 2);
        JTextField dateField = field(dialog, "jTextFieldDateFormat");
        dateField.setText("yyyy-MM-dd HH:mm");
        dialog.saveChanges();

        List<ConnectionPreference> saved = connections();
        assertEquals(before + 1, saved.size());
        // get(before) assumes the query returns the new connection last.
        assertEquals("http://127.0.0.1:1/", saved.get(before).getUrl());
        assertEquals("tester", saved.get(before).getUserName());
        assertEquals("yyyy-MM-dd HH:mm", dateFormat());

        dialog = new PreferenceDialog(null, true);
        table = field(dialog, "jTableConnection");
        table.setRowSelectionInterval(before, before);
        // The second dialog deletes that same row and writes the original date format back,
        // restoring the starting state.
        dialog.deleteConnection();
        ((JTextField) field(dialog, "jTextFieldDateFormat")).setText(format);
        dialog.saveChanges();
        assertEquals(before, connections().size());
        assertEquals(format, dateFormat());

        dialog = new PreferenceDialog(null, true);
        dialog.addConnection();
        ((JTextField) field(dialog, "jTextFieldDateFormat")).setText("HH:mm");
        // closeDialog without saveChanges must leave both the count and the format unchanged.
        dialog.closeDialog();
        assertEquals(before, connections().size());
        assertEquals(format, dateFormat());
    }
}
