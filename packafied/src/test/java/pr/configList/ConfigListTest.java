package pr.configList;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class ConfigListTest {

    @Test
    public void writeThenReadGivesTheSameList() throws Exception {
        ConfigList list = new ConfigList();
        list.setValue("[description]", " A package, with spaces ");
        list.setValue("[check]", "PK\u0003");
        list.setIntValue("Main Window X", -12);
        list.setBooleanValue("Automatic File Loading", false);
        list.setValue("a=b", "c=d");
        File f = File.createTempFile("config", ".cfg");
        list.writeFile(f.getPath());

        ConfigList read = new ConfigList();
        read.readFile(f.getPath());
        assertEquals(" A package, with spaces ", read.getValue("[description]"));
        assertEquals("PK\u0003", read.getValue("[check]"));
        assertEquals(-12, read.getIntValue("Main Window X", 0));
        assertFalse(read.getBooleanValue("Automatic File Loading", true));
        assertEquals("b=c=d", read.getValue("a"));
        f.delete();
    }

    @Test
    public void missingOrBadValuesGiveTheDefault() {
        ConfigList list = new ConfigList();
        list.setValue("width", "wide");
        assertNull(list.getValue("height"));
        assertEquals("x", list.getValue("height", "x"));
        assertEquals(400, list.getIntValue("width", 400));
        assertTrue(list.getBooleanValue("width", true));
    }

    @Test
    public void aCopyIsIndependent() {
        ConfigList list = new ConfigList();
        list.setValue("Temp Directory", "/tmp");
        ConfigList copy = list.copy();
        copy.setValue("Temp Directory", "/var");
        copy.setValue("HFD Directory", "hfd");
        assertEquals("/tmp", list.getValue("Temp Directory"));
        assertNull(list.getValue("HFD Directory"));
    }

    @Test(expected = ConfigFileNotFoundException.class)
    public void readingAMissingFileSaysNotFound() throws Exception {
        new ConfigList().readFile("no-such-file.cfg");
    }
}
