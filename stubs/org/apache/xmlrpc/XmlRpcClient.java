/*
 * Stand-in for the XmlRpcClient of the data server's own client library, which no registry
 * serves: hands every call on to org.apache.xmlrpc.client.XmlRpcClient 3.1.3, with extensions on
 * (null parameters travel as nil) and the user and password sent as HTTP basic authentication.
 * Arrays in results come back as Vectors.
 */
package org.apache.xmlrpc;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class XmlRpcClient {

    private final org.apache.xmlrpc.client.XmlRpcClient client = new org.apache.xmlrpc.client.XmlRpcClient();

    private XmlRpcClient(URL url, String user, String password) {
        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        config.setServerURL(url);
        config.setEnabledForExtensions(true);
        config.setBasicUserName(user);
        config.setBasicPassword(password);
        client.setConfig(config);
    }

    /**
     * Checks the login once; throws when the URL is bad, no server answers or the server refuses.
     */
    public static XmlRpcClient connect(String url, String user, String password) throws XmlRpcException {
        XmlRpcClient xmlClient;
        try {
            xmlClient = new XmlRpcClient(new URL(url), user, password);
        } catch (MalformedURLException e) {
            throw new XmlRpcException("Bad URL: " + url, e);
        }
        Vector<String> params = new Vector<String>();
        params.add(user);
        params.add(password);
        xmlClient.client.execute("LoginHandler.login", params);
        return xmlClient;
    }

    public Object execute(String method, Vector params) throws XmlRpcException, IOException {
        return toVector(client.execute(method, params));
    }

    private static Object toVector(Object result) {
        if (!(result instanceof Object[])) {
            return result;
        }
        Vector<Object> ret = new Vector<Object>();
        for (Object o : (Object[]) result) {
            ret.add(toVector(o));
        }
        return ret;
    }
}
