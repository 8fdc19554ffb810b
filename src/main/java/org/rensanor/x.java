package org.rensanor;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/** XML helper: loads DOM documents from URLs. */
public class x {
    /** Reads and parses the XML document at the given URL (http: or file:). */
    public static Document loadDocument(URL url) throws Exception {
        try(InputStream in = url.openStream()) {
            // Passing the URL as system ID lets relative references inside the document resolve
            // against its location.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in, url.toString());
        }
    }
}
