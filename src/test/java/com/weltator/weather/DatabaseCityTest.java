/*
 * Checks the city table's numbering rules: rows are numbered from 1, names are unique, deletes
 * renumber later rows, reorders carry every column with the name, and the my-location row is the
 * one flagged 1.
 */
package com.weltator.weather;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.weltator.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class DatabaseCityTest {
    DatabaseCity db;

    @Before
    public void open() {
        // A fresh table with Paris, Rome, Oslo as rows 1 to 3, Rome flagged 1.
        db = new DatabaseCity(RuntimeEnvironment.getApplication()).open();
        db.createEntry("Paris, France", "zmw:1", 0, "Europe/Paris");
        db.createEntry("Rome, Italy", "zmw:2", 1, "Europe/Rome");
        db.createEntry("Oslo, Norway", "zmw:3", 0, "Europe/Oslo");
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void createNumbersFromOneAndRefusesADuplicateName() {
        assertEquals(3, db.getSize());
        assertEquals("Paris, France", db.getName(1));
        assertEquals("Oslo, Norway", db.getName(3));
        assertEquals(3, db.getrowid("Oslo, Norway"));
        // A duplicate name returns 0 and adds no row.
        assertEquals(0, db.createEntry("Rome, Italy", "other", 0, "UTC"));
        assertEquals(3, db.getSize());
    }

    @Test
    public void deleteRenumbersTheRowsAfterIt() {
        // Deleting row 1 shifts Rome to 1 and Oslo to 2, other columns moving with them.
        db.deleteEntry(1);
        assertEquals(2, db.getSize());
        assertEquals("Rome, Italy", db.getName(1));
        assertEquals("Oslo, Norway", db.getName(2));
        assertEquals("Europe/Oslo", db.getGMT(2));
    }

    @Test
    public void updateEntriesFollowsTheGivenOrder() {
        // Names are renumbered in the given order and each keeps its code and flag: Oslo becomes 1
        // with zmw:3, Rome becomes 3 with flag "1".
        db.UpdateEntries(new String[] { "Oslo, Norway", "Paris, France", "Rome, Italy" });
        assertEquals("Oslo, Norway", db.getName(1));
        assertEquals("zmw:3", db.getCode(1));
        assertEquals("Paris, France", db.getName(2));
        assertEquals("Rome, Italy", db.getName(3));
        assertEquals("1", db.getifMyLoc(3));
    }

    @Test
    public void myLocationIsTheFlaggedRowOrNA() {
        assertEquals("Rome, Italy", db.GetMyLocation());
        db.deleteEntrybyName("Rome, Italy");
        // With no flagged row left the result is "N/A".
        assertEquals("N/A", db.GetMyLocation());
    }
}
