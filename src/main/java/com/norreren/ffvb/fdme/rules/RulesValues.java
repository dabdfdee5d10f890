/*
 * Holds the configured values that rule checks read, in five lists of RuleValue entries, each with
 * its own getter and setter. The rule classes pick one list and look up their setting by rule name
 * through the two static lookups: getRuleValue for a single number or string, getRuleValues for a
 * list of allowed entries. The class and its entries implement Serializable so they can be passed
 * around as one object.
 */
package com.norreren.ffvb.fdme.rules;

import java.io.Serializable;
import java.util.List;

public class RulesValues implements Serializable {


    private List<RuleValue> addPlayer;
    private List<RuleValue> addEncadrement;
    private List<RuleValue> addOfficiel;
    private List<RuleValue> validationCompo;
    private List<RuleValue> validationRemplacement;

    /**
     * Linear scan that returns the single value of the first entry whose name matches, so later
     * duplicates are ignored. It returns the empty string when nothing matches. ruleName must be
     * non-null because equals is called on it.
     */
    public static String getRuleValue(List<RulesValues.RuleValue> rules, String ruleName) {
        for (RulesValues.RuleValue ruleValue : rules) {
            if (ruleName.equals(ruleValue.name)) {
                return ruleValue.value;
            }
        }
        return "";
    }

    /**
     * Same scan as getRuleValue, but returns the list form. It returns null when no entry has that
     * name, and also when the matching entry was built with the single-value constructor. The
     * licence rules treat null as "nothing configured".
     */
    public static List<String> getRuleValues(List<RulesValues.RuleValue> rules, String ruleName) {
        for (RulesValues.RuleValue ruleValue : rules) {
            if (ruleName.equals(ruleValue.name)) {
                return ruleValue.values;
            }
        }
        return null;
    }

    public List<RulesValues.RuleValue> getAddEncadrement() {
        return addEncadrement;
    }

    public List<RulesValues.RuleValue> getValidationCompo() {
        return validationCompo;
    }

    public List<RulesValues.RuleValue> getValidationRemplacement() {
        return validationRemplacement;
    }

    public List<RulesValues.RuleValue> getAddPlayer() {
        return addPlayer;
    }

    public List<RulesValues.RuleValue> getAddOfficiel() {
        return addOfficiel;
    }

    public void setAddPlayer(List<RulesValues.RuleValue> addPlayer) {
        this.addPlayer = addPlayer;
    }

    public void setAddEncadrement(List<RulesValues.RuleValue> addEncadrement) {
        this.addEncadrement = addEncadrement;
    }

    public void setAddOfficiel(List<RulesValues.RuleValue> addOfficiel) {
        this.addOfficiel = addOfficiel;
    }

    public void setValidationCompo(List<RulesValues.RuleValue> validationCompo) {
        this.validationCompo = validationCompo;
    }

    public void setValidationRemplacement(List<RulesValues.RuleValue> validationRemplacement) {
        this.validationRemplacement = validationRemplacement;
    }

    /**
     * A named setting that carries either one string or a list of strings. Each constructor sets
     * only one of the two, so the other stays null unless a setter fills it.
     */
    public static class RuleValue implements Serializable {
        private String name;
        private String value;
        private List<String> values;

        public RuleValue(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public RuleValue(String name, List<String> values) {
            this.name = name;
            this.values = values;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public List<String> getValues() {
            return values;
        }
    }
}
