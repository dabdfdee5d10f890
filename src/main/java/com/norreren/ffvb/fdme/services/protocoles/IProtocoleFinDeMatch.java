package com.norreren.ffvb.fdme.services.protocoles;

/**
 * Implemented by the screens where the referee can end the match early.
 */
public interface IProtocoleFinDeMatch {
    public void anticipatedMatchEnd();
}
