/*
 * Checks licence clashes on Licensee lists: licenseeExists finds a licence already listed unless
 * it is the licence under edit, and officialCanBeAdded decides from the officials already holding
 * a licence whether one more role may share it.
 */
package com.norreren.ffvb.fdme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norreren.ffvb.fdme.model.Licensee;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The duplicate-licence checks of the add and edit dialogs. */
public class LicenseeUtilsTest {

    @Test
    public void aLicenceIsTakenUnlessItIsTheEditedLicenseesOwn() {
        List<Licensee> added = Arrays.asList(new Licensee("111", "Anne", "DUPONT", 4, ""), new Licensee("222", "Paul", "MARTIN", 5, ""));
        assertTrue(LicenseeUtils.licenseeExists(added, "222", null));
        assertFalse(LicenseeUtils.licenseeExists(added, "333", null));
        // The third argument is the edited licensee's licence, so finding "222" while editing
        // "222" is no clash.
        assertFalse(LicenseeUtils.licenseeExists(added, "222", "222"));
    }

    @Test
    public void anOfficialSharesALicenceOnlyAsRefereeBesideTheMarker() {
        Licensee marker = new Licensee("111", "Anne", "DUPONT", -1, "M");
        List<Licensee> officials = Arrays.asList(marker, new Licensee("222", "Paul", "MARTIN", -1, "RS"));
        List<Licensee> sameLicence = LicenseeUtils.getOfficialsWithLicence(officials, "111");

        assertEquals(Collections.singletonList(marker), sameLicence);
        // An "M" holder accepts "A1" but not a second "M"; an "RS" holder refuses "A2"; an unused
        // licence accepts "RS".
        assertTrue(LicenseeUtils.officialCanBeAdded(sameLicence, "A1"));
        assertFalse(LicenseeUtils.officialCanBeAdded(sameLicence, "M"));
        assertFalse(LicenseeUtils.officialCanBeAdded(LicenseeUtils.getOfficialsWithLicence(officials, "222"), "A2"));
        assertTrue(LicenseeUtils.officialCanBeAdded(LicenseeUtils.getOfficialsWithLicence(officials, "333"), "RS"));
    }
}
