/*
 * Checks how Weather derives its type from the weather text and its kelvin temperature, using
 * objects filled only through setField.
 */
package org.rensanor.weather;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WeatherTest {
    private static Weather weather(String text) {
        Weather weather = new Weather(null);
        weather.setField("weather", text);
        return weather;
    }

    @Test
    public void typeIsFirstSubstringMatchInOrder() {
        // Rain and Snow yields RAIN, so the first match in order wins; Haze matches nothing and
        // gives UNKNOWN.
        assertEquals(Weather.RAIN, weather("Rain and Snow").getType());
        assertEquals(Weather.CLOUDY, weather("Partly Cloudy").getType());
        assertEquals(Weather.CLEAR, weather("Fair").getType());
        assertEquals(Weather.UNKNOWN, weather("Haze").getType());
    }

    @Test
    public void kelvinComesFromCelsiusAlone() {
        Weather weather = weather("Fair");
        weather.setField("temp_c", "20.0");
        // temp_f is set to 0.0 to show it is ignored: 20.0 + 273.15 = 293.15.
        weather.setField("temp_f", "0.0");
        assertEquals(293.15f, weather.getTempK(), 0.001f);
    }
}
