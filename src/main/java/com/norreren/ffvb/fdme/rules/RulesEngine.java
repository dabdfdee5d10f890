package com.norreren.ffvb.fdme.rules;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates every registered rule and keeps the message of each one that fails.
 */
public class RulesEngine {

    private List<Rule> rules = new ArrayList<>();
    private List<String> errorMessages = new ArrayList<>();

    public void registerRule(Rule rule) {
        rules.add(rule);
    }

    /**
     * @return true when no registered rule fails; all rules are evaluated either way
     */
    public boolean isValid() {
        errorMessages.clear();
        for (Rule rule : rules) {
            if (!rule.evaluate()) {
                errorMessages.add(rule.getMessage());
            }
        }
        return errorMessages.isEmpty();
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }
}
