package com.lanvino.common.controller.phone;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.DialPlanHelper;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.DialPlan;
import com.lanvino.voip.AppBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The address a dialed string goes out to: separators and pauses leave the number, only the
 * account's first matching dial plan rule applies, an address keeps its own domain, a user name
 * gets no dial plan, a rule's inline <remove:add> block swaps what it removes for what it adds,
 * and tel URIs replace sip ones where the account asks for them. The call log keeps the number
 * before the dial plan, pauses included.
 */
@RunWith(RobolectricTestRunner.class)
public class DialPlanTest {

    @Test
    public void buildsTheOutgoingAddressFromTheDialedString() {
        AppBoot.boot();
        Controllers c = Controllers.get();
        PhoneController phone = (PhoneController) c.phone;
        Account acc = new Account(c.settings.getAccountTemplateByName("SIP"));
        acc.set(EAccountSetting.Domain, "sip.example.test");
        acc.set(EAccountSetting.DialPlans, Arrays.asList(rule("9x.", "9", "1"), rule("1x.", "", "00")));
        acc.applyChanges();

        phone.rearrangeCallingString("9555-1234,,12#", acc, false);
        assertEquals("sip:15551234@sip.example.test", phone.lOutUri);
        assertEquals("95551234,,12#", phone.getNumberForCallLog());

        phone.rearrangeCallingString("9555.1234@pbx.example.test", acc, false);
        assertEquals("sip:15551234@pbx.example.test", phone.lOutUri);

        phone.rearrangeCallingString("alice", acc, false);
        assertEquals("sip:alice@sip.example.test", phone.lOutUri);

        acc.set(EAccountSetting.TelUri, true);
        acc.applyChanges();
        phone.rearrangeCallingString("95551234", acc, false);
        assertEquals("tel:15551234@sip.example.test", phone.lOutUri);

        // the contacts' and call log's dial plan (DialPlanHelper): a remove rule with x that doesn't
        // parse removes nothing, and the number still gets its prefix
        DialPlanHelper.DialPlan unclosed = new DialPlanHelper.DialPlan();
        unclosed.match = "9x.";
        unclosed.remove = "9x[";
        unclosed.add = "1";
        assertEquals("195551234", DialPlanHelper.applyDialPlan("95551234", unclosed));
        // and none on the call either
        acc.set(EAccountSetting.DialPlans, Arrays.asList(rule("9x.", "9x[", "1")));
        acc.applyChanges();
        phone.rearrangeCallingString("95551234", acc, false);
        assertEquals("tel:195551234@sip.example.test", phone.lOutUri);

        // a match rule's inline <remove:add> block puts its add in place of what it removes, on the call
        // and in the contacts' and call log's dial plan alike
        acc.set(EAccountSetting.DialPlans, Arrays.asList(rule("<011:00>x.", "", "")));
        acc.applyChanges();
        phone.rearrangeCallingString("01149301234", acc, false);
        assertEquals("tel:0049301234@sip.example.test", phone.lOutUri);
        DialPlanHelper.DialPlan inline = new DialPlanHelper.DialPlan();
        inline.match = "<011:00>x.";
        assertEquals("0049301234", DialPlanHelper.applyDialPlan("01149301234", inline));
    }

    private static DialPlan rule(String match, String remove, String add) {
        DialPlan plan = new DialPlan();
        plan.match = match;
        plan.remove = remove;
        plan.add = add;
        return plan;
    }
}
