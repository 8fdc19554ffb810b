package org.rensanor.weather;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xpath.XPathAPI;
import org.rensanor.u;
import org.rensanor.x;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the region and station lists from the index file and current observations from base_url.
 * Region and station lists are cached per instance after the first load.
 */
public class WeatherFactory {
    protected static final String default_base_url =
        System.getProperty("weather.base_url", "http://weather.gov/data/current_obs/");
    /** Base URL to pull XML files from. */
    protected String base_url;

    /** 
     * Pointer to the index file containing XML station information.
     */
    protected URL index_url;
    /** List of state regions. */
    protected List _region_list;
    /** 
     * Map of hash maps. The top most level is a region mapping to a
     * hash of station data. The hash contains station ID => station name 
     * mappings.
     */
    protected Map _station_map = new HashMap();

    /** Main factory factory method. Uses the default base URL and the default index file. */
    public static WeatherFactory newInstance() {
        URL url = WeatherFactory.class.getResource("/index.xml");
        return new WeatherFactory(url,default_base_url);
    }

    /** Creates a new WeatherFactory instance with a specified (local) index file. */
    public static WeatherFactory newInstance(URL url) {
        return new WeatherFactory(url,default_base_url);
    }

    /** Protected constructor. Please don't call this directly. */
    protected WeatherFactory(URL url, String base_url) {
        this.index_url = url;
        this.base_url = base_url;
    }

    /** 
     * Returns a List of all regions (states) in the non-duplicative, natural ordering. 
     */
    public List getRegions() throws Exception {
        // Built once, so later changes to the index file are not seen by this instance.
        if(_region_list == null) {
            Document doc = x.loadDocument(index_url);
            // Used as a set, with key and value the same, so a state listed by many stations
            // appears once.
            HashMap state_map = new HashMap();
            NodeList states = XPathAPI.selectNodeList(doc,"//station/state/text()");
            for(int i=0;i<states.getLength();i++) {
                Node node = states.item(i);
                state_map.put(node.getNodeValue(),node.getNodeValue());
            }
            _region_list = new ArrayList(state_map.keySet());
            // sort them
            Collections.sort(_region_list);
        }
        return _region_list;
    }

    /** 
     * @return a Map of weather stations in a particular region. 
     */
    public Map getStations(String region) throws Exception {
        Map smap;
        // A region with no stations is cached as an empty map too.
        if(_station_map.containsKey(region)) {
            smap = (Map)_station_map.get(region);
        } else {
            smap = new HashMap();
            Document doc = x.loadDocument(index_url);
            // String.valueOf turns a null region into the text "null", which is then quoted like
            // any other value.
            NodeList stations = XPathAPI.selectNodeList(doc,"//station[state/text()="+xpathLiteral(String.valueOf(region))+"]");
            for(int i=0;i<stations.getLength();i++) {
                Node node = stations.item(i);
                // selectSingleNode yields null when the child is absent, so a station without an
                // ID or name throws NullPointerException. A repeated ID keeps the last name.
                String id = XPathAPI.selectSingleNode(node,"station_id/text()").getNodeValue();
                String name = XPathAPI.selectSingleNode(node,"station_name/text()").getNodeValue();
                smap.put(id,name);
            }
            _station_map.put(region,smap);
        }
        return smap;
    }

    /** Quotes a value as an XPath string literal so it cannot alter the expression. */
    private static String xpathLiteral(String value) {
        // Single quotes are tried first, then double quotes. A value with both, such as a'b"c,
        // becomes concat('a',"'",'b"c').
        if(value.indexOf('\'') < 0) return "'" + value + "'";
        if(value.indexOf('"') < 0) return "\"" + value + "\"";
        return "concat('" + value.replace("'", "',\"'\",'") + "')";
    }

    /** Returns a Weather object for the specified station id. */
    public Weather getWeather(String station) throws Exception {
        Weather weather = new Weather(this);
        this.refresh(weather,station);
        return weather;
    }
    
    /**
     * Retrieves new data for the given weather object, using the new
     * data to populate all the Weather object fields.
     */
    protected void refresh(Weather weather, String station) throws Exception {
        // Cleared before the download, so a failed fetch leaves the Weather empty rather than
        // stale.
        weather.clear();
        // The station ID is appended as given; KATL gives base_url followed by "KATL.xml".
        URL url = new URL(base_url+station+".xml");
        Document doc = x.loadDocument(url);
        NodeList nodes = doc.getDocumentElement().getChildNodes();
        for(int i=0;i<nodes.getLength();i++) {
            Node node = nodes.item(i);
            // skip ignorable white space
            if(node.getNodeType() == Node.ELEMENT_NODE) {
                // skip the image, we don't have an image property
                if(node.getNodeName().equals("image")) continue;
                // Only the first child node's text is stored, and an element with no content
                // throws NullPointerException here.
                weather.setField(node.getNodeName(), node.getFirstChild().getNodeValue());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        WeatherFactory factory = WeatherFactory.newInstance();
        
        u.p(factory.getRegions());
        u.p(factory.getStations("GA"));
        Weather weather = factory.getWeather("KATL");
        u.p("weather = " + weather);
    }
}
