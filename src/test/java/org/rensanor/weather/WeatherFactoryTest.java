/*
 * Tests WeatherFactory against its default station index, a generated index file and temporary
 * observation files in a JUnit TemporaryFolder. The cases cover region order, the station
 * ID-to-name map, quotes in region names, the console output of main, and how Weather.refresh
 * rereads or clears an observation.
 */
package org.rensanor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WeatherFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void regionsAreSortedAndUnique() throws Exception {
        // The default index must give exactly these three regions, in alphabetical order and with
        // no repeats.
        assertEquals(Arrays.asList("CO", "GA", "MA"), WeatherFactory.newInstance().getRegions());
    }

    @Test
    public void stationsMapIdToName() throws Exception {
        assertEquals(Map.of("KATL", "Atlanta, Hartsfield - Jackson Atlanta International Airport",
                "KSAV", "Savannah / Hilton Head International Airport",
                "KMCN", "Macon, Middle Georgia Regional Airport"), WeatherFactory.newInstance().getStations("GA"));
    }

    @Test
    public void regionWithBothQuotesIsMatchedInGivenIndex() throws Exception {
        File index = tmp.newFile("index.xml");
        // The state holds both an apostrophe and a double quote, and it must come back unchanged
        // as a region and still work as a lookup key.
        Files.writeString(index.toPath(), "<wx_station_index><station><station_id>X1</station_id>"
                + "<state>a'b\"c</state><station_name>Odd</station_name></station></wx_station_index>");
        WeatherFactory factory = WeatherFactory.newInstance(index.toURI().toURL());
        assertEquals(Arrays.asList("a'b\"c"), factory.getRegions());
        assertEquals("Odd", factory.getStations("a'b\"c").get("X1"));
    }

    @Test
    public void mainPrintsRegionsStationsAndWeather() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Capture standard output with autoflush on; the finally block restores it so later tests
        // print normally even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            WeatherFactory.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        // \R splits on any line break, so the check holds with Windows or Unix line endings; only
        // the first and third lines are compared.
        String[] lines = out.toString().split("\\R");
        assertEquals(3, lines.length);
        assertEquals("[CO, GA, MA]", lines[0]);
        assertEquals("weather = Weather: station = KATL,station description = Atlanta, Hartsfield - Jackson "
                + "Atlanta International Airport, GA,temp_f = 59.0,temp_c = 15.0,temp_k = 288.15,"
                + "relative_humidity = 87.0,weather description = Light Rain", lines[2]);
    }

    @Test
    public void refreshRereadsStationAndFailedRefreshLeavesItEmpty() throws Exception {
        File obs = new File(tmp.getRoot(), "KATL.xml");
        Files.copy(new File("stubs/current_obs/KATL.xml").toPath(), obs.toPath());
        // With a file: URI of the temporary folder as base, the KATL observation is read from the
        // KATL.xml copied there.
        WeatherFactory factory = new WeatherFactory(null, tmp.getRoot().toURI().toString());
        Weather weather = factory.getWeather("KATL");
        assertEquals(15.0f, weather.getTempC(), 0f);

        // Change temp_c from 15.0 to 21.5, so the next refresh can only pass by rereading the
        // file.
        Files.writeString(obs.toPath(), Files.readString(obs.toPath()).replace("15.0</temp_c>", "21.5</temp_c>"));
        weather.refresh();
        assertEquals(21.5f, weather.getTempC(), 0f);
        assertEquals("KATL", weather.getStationID());

        // With the file gone, refresh must throw FileNotFoundException and leave the Weather
        // cleared, so its station ID becomes null.
        obs.delete();
        try {
            weather.refresh();
            fail("refresh of a station with no observation file must throw");
        } catch(java.io.FileNotFoundException expected) {
        }
        assertNull(weather.getStationID());
    }
}
