/*
 * Builds officials and signature rules from RulesValues entries and a Match, then checks the
 * outcome. A RulesEngine is invalid when any registered rule fails, and it reports the failing
 * rules' messages in registration order while skipping passing ones. The second test switches
 * SIGNATURE_OBLIGATOIRE between "false" and "true" on the same unsigned match.
 */
package com.norreren.ffvb.fdme.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.rules.add.officials.NumberMinOfOfficials;
import com.norreren.ffvb.fdme.rules.add.officials.NumberOfMandatoryArbitrator;
import com.norreren.ffvb.fdme.rules.add.officials.NumberOfMandatoryScorer;
import com.norreren.ffvb.fdme.rules.validation.compo.SignatureMandatory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The officials check of DetailsMatchActivity: every rule runs and every failure is reported. */
@RunWith(RobolectricTestRunner.class)
public class RulesEngineTest {

    @Test
    public void evaluatesEveryRuleAndKeepsEachFailingMessage() {
        Context context = RuntimeEnvironment.getApplication();
        RulesValues values = new RulesValues();
        // Rule values are given as strings: two officials, one arbitrator and one scorer.
        values.setAddOfficiel(Arrays.asList(
                new RulesValues.RuleValue("NOMBRE_MINIMUM_OFFICIEL", "2"),
                new RulesValues.RuleValue("NOMBRE_ARBITRE_MINIMUM", "1"),
                new RulesValues.RuleValue("NOMBRE_MARQUEUR_MINIMUM", "1")));
        Match match = new Match();
        // One official with role "M" fails the two-official minimum and the arbitrator rule but
        // satisfies the scorer rule, so only the first two messages are expected.
        match.getOfficials().add(new Licensee("111", "Anne", "DUPONT", -1, "M"));
        Rule min = new NumberMinOfOfficials(context, values, match);
        Rule arbitrator = new NumberOfMandatoryArbitrator(context, values, match);
        RulesEngine engine = new RulesEngine();
        engine.registerRule(min);
        engine.registerRule(arbitrator);
        engine.registerRule(new NumberOfMandatoryScorer(context, values, match));

        assertFalse(engine.isValid());
        assertEquals(Arrays.asList(min.getMessage(), arbitrator.getMessage()), engine.getErrorMessages());

        // Adding an "A1" official to the same Match lets the reused rule objects pass, so they
        // read the match when evaluated rather than when built.
        match.getOfficials().add(new Licensee("222", "Paul", "MARTIN", -1, "A1"));
        RulesEngine passing = new RulesEngine();
        passing.registerRule(min);
        passing.registerRule(arbitrator);
        assertTrue(passing.isValid());
        assertTrue(passing.getErrorMessages().isEmpty());
    }

    /** The composition's signature rule fails an unsigned match only when the rule asks for signatures. */
    @Test
    public void signaturesAreRequiredOnlyWhenTheRuleIsTrue() {
        Context context = RuntimeEnvironment.getApplication();
        RulesValues values = new RulesValues();
        Match unsigned = new Match();
        values.setValidationCompo(Arrays.asList(new RulesValues.RuleValue("SIGNATURE_OBLIGATOIRE", "false")));
        // Each SignatureMandatory is built after its setValidationCompo call; only the rule value
        // differs between the two checks.
        assertTrue(new SignatureMandatory(context, values, unsigned).evaluate());
        values.setValidationCompo(Arrays.asList(new RulesValues.RuleValue("SIGNATURE_OBLIGATOIRE", "true")));
        assertFalse(new SignatureMandatory(context, values, unsigned).evaluate());
    }
}
