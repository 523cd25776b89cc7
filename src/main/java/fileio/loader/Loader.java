/*
 * Turns the columns of a time-series matrix into stored series values on a remote XML-RPC server,
 * with column 0 read as the timestamp of each row. load first rejects duplicate labels, then asks
 * getSeriesIds for one series id per label; getSeriesIds lists the folder's child nodes through
 * getSeriesMap and, if allowed, creates missing ones through createSeries. Each usable cell is
 * then packed into one byte buffer, and executeAddByteRows sends that buffer in a single remote
 * call.
 */
package fileio.loader;

import fileio.dbtree.ObjektArt;
import fileio.dbtree.ObjektNode;
import fileio.dbtree.XmlRpcNodeHelper;
import fileio.entity.Mapping;
import fileio.matrix.MUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;
import org.ujmp.core.Matrix;

public class Loader {
	private static Logger logger = Logger.getLogger(Loader.class);

	private XmlRpcClient xmlClient = null;

	public Loader(XmlRpcClient xmlClient) {
		this.xmlClient = xmlClient;
	}

	/**
	 * The whole buffer goes out as the only element of the parameter vector, so all rows reach the
	 * server in one request.
	 */
	private void executeAddByteRows(ByteArrayOutputStream bout)
			throws XmlRpcException, IOException {
		Vector<byte[]> params = new Vector<byte[]>();
		params.add(bout.toByteArray());
		xmlClient.execute("MassenTableHandler.addByteRows", params);

	}

	/**
	 * Returns false for a null matrix or folder id, or when writing or sending fails (the error is
	 * logged). Errors raised while looking up or creating series ids are thrown to the caller,
	 * because that call sits before the try block.
	 */
	public boolean load(Matrix x, Integer destinationFolderId, Boolean addNew)
			throws IllegalArgumentException, IOException, XmlRpcException {
		if (x == null || destinationFolderId == null)
			return false;
		// die erste Spalte wird ignoriert und ist ohnehin immer die Zeit
		List<String> colLabels = MUtils.getColumnLabels(x).subList(1,
				(int) x.getColumnCount());
		// Labels are map keys, so duplicates could not get separate ids; for example labels a, b,
		// a give a set of size 2 against a list of 3 and throw.
		if (new HashSet<String>(colLabels).size() != colLabels.size())
			throw new IllegalArgumentException("Duplicate column labels found.");

		HashMap<String, Integer> ids = getSeriesIds(destinationFolderId,
				colLabels, addNew);
		ByteArrayOutputStream bout = null;
		DataOutputStream dout = null;
		try {
			bout = new ByteArrayOutputStream();
			dout = new DataOutputStream(bout);

			for (long row = 0; row < x.getRowCount(); row++) {
				long date = x.getAsLong(row, 0);
				for (int col = 1; col < x.getColumnCount(); col++) {
					Float value = x.getAsFloat(row, col);
					Integer id = ids.get(x.getColumnLabel(col));
					// NaN marks missing data, and those cells are not sent at all, nor are the cells of
					// a column that got no series id.
					if (!value.isNaN() && id != null) {
						// Each record is 16 bytes: a 4-byte id, an 8-byte date and a 4-byte float.
						// For example, 3 rows of 2 columns with one NaN cell give 5 records, or 80
						// bytes.
						dout.writeInt(id);
						dout.writeLong(date);
						dout.writeFloat(value);
					}
				}
			}
			dout.flush();

			executeAddByteRows(bout);
			return true;
		} catch (IOException e) {
			logger.error(e.getMessage());
			return false;
		} catch (XmlRpcException e) {
			logger.error(e.getMessage());
			return false;
		} finally {
			try {
				bout.close();
				dout.close();
			} catch (IOException e) {
				logger.error(e.getMessage());
				return false;
			}
		}
	}

	boolean load(Matrix x, Mapping mapping) {
		return true;
	}

	/**
	 * A label unknown on the server gets an id only when addNew is true; otherwise it stays out of
	 * the map, and load skips that column.
	 */
	private HashMap<String, Integer> getSeriesIds(Integer folderId,
			List<String> colLabels, Boolean addNew) throws IOException,
			XmlRpcException {
		HashMap<String, Integer> ret = new HashMap<String, Integer>(
				colLabels.size());

		// 1. get the table of series from database
		HashMap<String, Integer> seriesDB = getSeriesMap(folderId);

		// 2. for each label
		// 3. if not exists and addNew, create the series
		for (String label : colLabels) {
			Integer id = seriesDB.get(label);
			if (id == null) {
				if (addNew)
					ret.put(label, createSeries(folderId, label));

			} else
				ret.put(label, id);
		}

		return ret;
	}

	/**
	 * Maps the name of each direct child of the folder to its id; if two children share a name,
	 * the later one wins.
	 */
	private HashMap<String, Integer> getSeriesMap(Integer folderId)
			throws XmlRpcException, IOException {
		logger.debug("getSeriesMap");

		HashMap<String, Integer> ret = new HashMap<String, Integer>(30);
		ObjektNode folder = new ObjektNode();
		folder.setId(folderId);
		folder.setArt(ObjektArt.Ordner);

		ObjektNode[] nodes = XmlRpcNodeHelper.getChilds(xmlClient, folder);
		for (ObjektNode node : nodes)
			ret.put(node.getName(), node.getId());

		return ret;
	}

	/**
	 * The new node is created under the folder with the label as its name and type Massendaten,
	 * and its id is returned.
	 */
	private Integer createSeries(Integer folderId, String label)
			throws XmlRpcException, IOException {
		logger.debug("createSeries");
		return XmlRpcNodeHelper.newNode(xmlClient, folderId, label,
				ObjektArt.Massendaten).getId();
	}

}
