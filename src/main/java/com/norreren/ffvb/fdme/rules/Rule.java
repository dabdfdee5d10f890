package com.norreren.ffvb.fdme.rules;

public interface Rule {

    /**
     * @return true if not infract rule
     */
    boolean evaluate();

    /**
     * Execute action regarding result of evaluate of the current rule
     *
     * @throws Exception
     */
    void execute() throws Exception;

    /**
     * Alert text shown to the user, filled in with the configured rule value.
     */
    String getMessage();

    /**
     * Key matched against RuleValue names; the same key can appear in different lists.
     */
    String getName();
}
