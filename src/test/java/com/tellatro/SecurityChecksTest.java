package com.tellatro;

import static org.junit.Assert.assertEquals;

import com.telnenor.security.TelnenorSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityChecksTest {

    /**
     * The integrity and device checks (ApkIntegrityActivity, ApkIntegrityActivity2, SecurityChecks,
     * ApkIntegrityChecker) are reached only by reflection on blank hidden names: the look-ups find
     * no class, so no check runs and nothing is reported as tampering.
     */
    @Test
    public void theChecksFindNoClassByTheirBlankNamesAndReportNothing() {
        new SecurityMessageHandler().onSecurityMessage(
                new NamedActionEvent("", SecureTask.TaskType.SECURE_PROCESS_AUTHENTICATION));
        TelnenorSecurity.checkDevice();

        assertEquals(0, TelnenorSecurity.getHackingTypeCount());
    }
}
