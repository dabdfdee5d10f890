package com.norreren.ffvb.fdme.rules;

/**
 * Base of every rule: holds the rule name that each rule sets in its constructor.
 */
public abstract class BasicRule implements Rule {

    protected String name;

    @Override
    public void execute() throws Exception {
        // No rule acts on its result: the callers read the messages of the RulesEngine.
    }

    @Override
    public String getName() {
        return name;
    }
}
