package com.norreren.ffvb.fdme.services.protocoles;

/**
 * Implemented by the screen where the referee can declare a forfeit.
 */
public interface IProtocoleForfait {
    public void forfaitMatch();
}
