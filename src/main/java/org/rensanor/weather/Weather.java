package org.rensanor.weather;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one observation as raw strings keyed by XML element name. The numeric getters parse the
 * text on every call and cache nothing.
 */
public class Weather {
    protected Map data = new HashMap();
    protected WeatherFactory factory;
    public static final int UNKNOWN = 0;
    public static final int RAIN = 1;
    public static final int SUNNY = 2;
    public static final int CLOUDY = 3;
    public static final int SNOW = 4;
    public static final int CLEAR = 5;
    public static final int HAIL = 6;
    public static final int SLEET = 7;
    public static final int LIGHTNING = 8;

    protected Weather(WeatherFactory factory) {
        this.factory = factory;
    }

    protected void setField(String key, String value) {
        data.put(key,value);
    }
    
    /** Returns the station ID this Weather property was generated from. */
    public String getStationID() {
        return (String)data.get("station_id");
    }

    /** Returns a text description of the current weather. */
    public String getWeather() {
        return (String)data.get("weather");
    }

    /** Returns a text description of the location of the weather station. */
    public String getLocation() {
        return (String)data.get("location");
    }

    /** Returns the current temperature, in degrees Fahrenheit. */ 
    public float getTempF() {
        // Throws NullPointerException if temp_f was never set, and NumberFormatException if its
        // text is not a number.
        return Float.parseFloat((String)data.get("temp_f"));
    }

    /** Returns the current temperature, in degrees Celsius. */ 
    public float getTempC() {
        return Float.parseFloat((String)data.get("temp_c"));
    }

    /** Returns the current temperature, in degrees Kelvin. */ 
    public float getTempK() {
        // Derived from the Celsius field only, so temp_f plays no part; 20.0 C gives 293.15 K.
        return getTempC() + 273.15f;
    }

    /** Returns the current humidity, as a percentage. */ 
    public float getHumidity() {
        return Float.parseFloat((String)data.get("relative_humidity"));
    }

    /** 
     * Removes all stored datapoints. This is used internally
     * by the refresh() method.
     */
    protected void clear() {
        data.clear();
    }

    /**
     * Refreshes the data for this object. Indirectly invokes refresh(Weather, String)
     * on its parent WeatherFactory. This method does NOT return a new Weather
     * object. It just updates the contents of the Weather on which it is called.
     *
     */
    public void refresh() throws Exception {
        // The station ID is read as an argument before the factory clears this object's fields, so
        // it survives the reload.
        factory.refresh(this,getStationID());
    }

    /**
     * Uses an extremely simple heuristic to try and
     * figure out what type of weather this is based on
     * the <code>weather</code> attribute. Values are
     * SUNNY, CLOUDY, RAIN, etc. If none of these constants
     * match then UNKNOWN is returned.
     */
    public int getType() {
        // Throws NullPointerException when no weather field is set.
        String weather = getWeather();
        weather = weather.toLowerCase();
        // Matching is by substring, and the checks run in this order with the first match winning,
        // so "Rain and Snow" gives RAIN rather than SNOW.
        if(weather.indexOf("rain") >= 0) {
            return RAIN;
        } else if(weather.indexOf("hail") >= 0) {
            return HAIL;
        } else if(weather.indexOf("sleet") >= 0) {
            return SLEET;
        } else if(weather.indexOf("snow") >= 0) {
            return SNOW;
        } else if(weather.indexOf("sunny") >= 0) {
            return SUNNY;
        } else if(weather.indexOf("cloudy") >= 0) {
            return CLOUDY;
        } else if(weather.indexOf("fair") >= 0) {
            return CLEAR;
        } else if(weather.indexOf("clear") >= 0) {
            return CLEAR;
        } else if(weather.indexOf("lightning") >= 0) {
            return LIGHTNING;
        } else {
            return UNKNOWN;
        }
    }

    /** 
     * Returns a text based version of the weather condition 
     * suitable for display to end users.
     */
    public String toString() {
        // Calls the numeric getters, so it throws if any temperature or humidity field is missing
        // or not numeric.
        StringBuffer sb = new StringBuffer();
        sb.append("Weather: ");
        sb.append("station = " + getStationID());
        sb.append(",station description = " + this.getLocation());
        sb.append(",temp_f = " + getTempF());
        sb.append(",temp_c = " + getTempC());
        sb.append(",temp_k = " + getTempK());
        sb.append(",relative_humidity = " + getHumidity());
        sb.append(",weather description = " + getWeather());
        return sb.toString();
    }
  
}
