/*
 * Stand-in for the data server, which can't be had here: a small XML-RPC server (Apache XML-RPC
 * 3.1.3, extensions on) on loopback that keeps its tree of folders and series and the loaded
 * records in memory. It has the handlers and methods that FileIO calls, and only those.
 *
 * Start: DataServer <port> <user> <password> [folder path ...], e.g. "Site A/Station 1".
 */
package dataserver;

import fileio.dbtree.ObjektArt;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfig;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcServer;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;

public class DataServer {

    private final String user;
    private final String password;
    private final WebServer webServer;

    /** id -> row {id, name, kind key} */
    private final Map<Integer, Object[]> nodes = new LinkedHashMap<Integer, Object[]>();
    private final Map<Integer, Integer> parents = new HashMap<Integer, Integer>();
    private final Map<Integer, List<String>> records = new HashMap<Integer, List<String>>();

    public DataServer(int port, String user, String password, String... folderPaths) throws XmlRpcException {
        this.user = user;
        this.password = password;
        for (ObjektArt art : ObjektArt.values()) {
            addNode(art.toString(), art.name(), null);
        }
        for (String path : folderPaths) {
            Object[] folder = root(ObjektArt.Ordner.toString());
            for (String name : path.split("/")) {
                Object[] child = null;
                for (Object[] row : children((Integer) folder[0])) {
                    if (row[1].equals(name)) {
                        child = row;
                    }
                }
                folder = child != null ? child : addNode(ObjektArt.Ordner.toString(), name, (Integer) folder[0]);
            }
        }

        PropertyHandlerMapping mapping = new PropertyHandlerMapping();
        Map<Class<?>, Object> handlers = new HashMap<Class<?>, Object>();
        handlers.put(LoginHandler.class, new LoginHandler());
        handlers.put(TreeHandler.class, new TreeHandler());
        handlers.put(MassenTableHandler.class, new MassenTableHandler());
        mapping.setRequestProcessorFactoryFactory(handlerClass -> request -> handlers.get(handlerClass));
        for (Class<?> handlerClass : handlers.keySet()) {
            mapping.addHandler(handlerClass.getSimpleName(), handlerClass);
        }
        mapping.setAuthenticationHandler(request -> {
            XmlRpcHttpRequestConfig config = (XmlRpcHttpRequestConfig) request.getConfig();
            return user.equals(config.getBasicUserName()) && password.equals(config.getBasicPassword());
        });

        webServer = new WebServer(port, InetAddress.getLoopbackAddress());
        XmlRpcServer server = webServer.getXmlRpcServer();
        server.setHandlerMapping(mapping);
        ((XmlRpcServerConfigImpl) server.getConfig()).setEnabledForExtensions(true);
    }

    /**
     * Starts listening and returns the port.
     */
    public int start() throws IOException {
        webServer.start();
        return webServer.getPort();
    }

    public void stop() {
        webServer.shutdown();
    }

    /**
     * The records of one series, each as printed: "series id instant value".
     */
    public synchronized List<String> getRecords(int seriesId) {
        return new ArrayList<String>(records.getOrDefault(seriesId, new ArrayList<String>()));
    }

    private synchronized Object[] addNode(String kind, String name, Integer parentId) {
        Object[] row = { nodes.size() + 1, name, kind };
        nodes.put((Integer) row[0], row);
        parents.put((Integer) row[0], parentId);
        return row;
    }

    private synchronized Object[] root(String kind) throws XmlRpcException {
        for (Object[] row : nodes.values()) {
            if (parents.get(row[0]) == null && row[2].equals(kind)) {
                return row;
            }
        }
        throw new XmlRpcException("Unknown kind: " + kind);
    }

    private synchronized List<Object[]> children(int id) {
        List<Object[]> ret = new ArrayList<Object[]>();
        for (Object[] row : nodes.values()) {
            if (Integer.valueOf(id).equals(parents.get(row[0]))) {
                ret.add(row);
            }
        }
        return ret;
    }

    private synchronized int addRecords(byte[] bytes) throws IOException, XmlRpcException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        List<Object[]> batch = new ArrayList<Object[]>();
        while (in.available() > 0) {
            Object[] record = { in.readInt(), in.readLong(), in.readFloat() };
            Object[] series = nodes.get(record[0]);
            if (series == null || !series[2].equals(ObjektArt.Massendaten.toString())) {
                throw new XmlRpcException("No series: " + record[0]);
            }
            batch.add(record);
        }
        for (Object[] record : batch) {
            String line = "series " + record[0] + " " + Instant.ofEpochMilli((Long) record[1]) + " " + record[2];
            records.computeIfAbsent((Integer) record[0], id -> new ArrayList<String>()).add(line);
            System.out.println(line);
        }
        return batch.size();
    }

    public class LoginHandler {
        public boolean login(String userName, String userPassword) throws XmlRpcException {
            if (!user.equals(userName) || !password.equals(userPassword)) {
                throw new XmlRpcException("Login refused.");
            }
            return true;
        }
    }

    public class TreeHandler {
        public Object[] getRoot(String kind, Object unused1, Object unused2, Object unused3) throws XmlRpcException {
            return root(kind);
        }

        public Object[] getChildren(int id, String kind, Object[] columns, boolean flag, String period, Object unused) {
            return children(id).toArray();
        }

        public Object[] newNode(String kind, String name, int parentId) {
            return addNode(kind, name, parentId);
        }
    }

    public class MassenTableHandler {
        public int addByteRows(byte[] bytes) throws IOException, XmlRpcException {
            return addRecords(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        String[] folderPaths = java.util.Arrays.copyOfRange(args, 3, args.length);
        DataServer server = new DataServer(Integer.parseInt(args[0]), args[1], args[2], folderPaths);
        System.out.println("Data server listening on http://127.0.0.1:" + server.start() + "/");
    }
}
